/*
 * Lays out a toolbar's components in a single row or, when orientation is nonzero, in a single
 * column, using FlowLayout's alignment and gaps but never wrapping. layoutContainer first sets
 * every visible component to its preferred size and sums the lengths along the main axis. If they
 * fit, layoutRow or layoutColumn places them and shifts them by the leftover space according to
 * the alignment. If they do not fit, layoutEqualCells gives each visible component an equal share
 * of the container. All placement runs under the container's tree lock.
 */
package com.borland.dbswing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

public class ToolBarLayout extends FlowLayout {
   /**
    * 0 means horizontal; any other value means vertical.
    */
   int orientation = 0;

   public ToolBarLayout() {
   }

   public ToolBarLayout(int orient) {
      this.orientation = orient;
   }

   public void setOrientation(int orient) {
      this.orientation = orient;
   }

   /**
    * Horizontal orientation keeps FlowLayout's preferred size. Vertical stacks the visible
    * components: width is the widest preferred width, and height is the sum of heights, with vgap
    * added before each visible component after index 0, plus insets and a gap on each outer side.
    * Two visible components 20 and 30 high with vgap 5 and zero insets give a height of 20 + 5 +
    * 30 + 10 = 65.
    */
   public Dimension preferredLayoutSize(Container target) {
      if(this.orientation == 0) {
         return super.preferredLayoutSize(target);
      } else {
         synchronized(target.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            int nmembers = target.getComponentCount();

            for(int i = 0; i < nmembers; ++i) {
               Component m = target.getComponent(i);
               if(m.isVisible()) {
                  Dimension d = m.getPreferredSize();
                  dim.width = Math.max(dim.width, d.width);
                  if(i > 0) {
                     dim.height += this.getVgap();
                  }

                  dim.height += d.height;
               }
            }

            Insets insets = target.getInsets();
            dim.width += insets.left + insets.right + this.getHgap() * 2;
            dim.height += insets.top + insets.bottom + this.getVgap() * 2;
            return dim;
         }
      }
   }

   public void layoutContainer(Container target) {
      synchronized(target.getTreeLock()) {
         Insets insets = target.getInsets();
         int hgap = this.getHgap();
         int vgap = this.getVgap();
         // Room left for components after the insets and a gap on both outer sides.
         int maxwidth = target.getWidth() - (insets.left + insets.right + hgap * 2);
         int maxheight = target.getHeight() - (insets.top + insets.bottom + vgap * 2);
         int ncomponents = target.getComponentCount();
         boolean ltr = target.getComponentOrientation().isLeftToRight();
         int w;
         int first;
         int start;
         int i;
         Component m;
         Dimension d;
         if(this.orientation == 0) {
            w = 0;
            start = insets.top + vgap;
            int rowh = 0;
            first = 0;

            for(i = 0; i < ncomponents; ++i) {
               m = target.getComponent(i);
               if(m.isVisible()) {
                  d = m.getPreferredSize();
                  // Sizes are set here, before layoutRow runs, because layoutRow only moves
                  // components and reads their current size.
                  m.setSize(d.width, d.height);
                  // not enough room in a single row: fall back to equal cells
                  if(w != 0 && w + d.width > maxwidth) {
                     this.layoutEqualCells(target);
                     return;
                  }

                  // Gaps count only between components, because the outer gaps were already taken
                  // out of maxwidth. With widths 40 and 50, hgap 5 and maxwidth 80, the check for
                  // the second component sees 40 + 50 = 90 > 80 and switches to equal cells.
                  if(w > 0) {
                     w += hgap;
                  }

                  w += d.width;
                  rowh = Math.max(rowh, d.height);
               }
            }

            // The remainder is the extra space that layoutRow shifts by according to the
            // alignment; first is always 0, so the row spans every component.
            maxwidth = maxwidth - w;
            this.layoutRow(target, insets.left + hgap, start, maxwidth, rowh, first, ncomponents, ltr);
         } else {
            w = 0;
            start = insets.left + hgap;
            int colw = 0;
            first = 0;

            for(i = 0; i < ncomponents; ++i) {
               m = target.getComponent(i);
               if(m.isVisible()) {
                  d = m.getPreferredSize();
                  // Same two-pass scheme as the row case, with heights along the main axis and the
                  // widest component setting the column width.
                  m.setSize(d.width, d.height);
                  // not enough room in a single column: fall back to equal cells
                  if(w != 0 && w + d.height > maxheight) {
                     this.layoutEqualCells(target);
                     return;
                  }

                  if(w > 0) {
                     w += vgap;
                  }

                  w += d.height;
                  colw = Math.max(colw, d.width);
               }
            }

            maxheight = maxheight - w;
            this.layoutColumn(target, start, insets.top + vgap, colw, maxheight, first, ncomponents, ltr);
         }

      }
   }

   /**
    * Used when the components do not fit on one line. It splits the container's area inside the
    * insets into as many equal cells as there are visible components, separated by the gaps. An
    * inner width of 200, three visible components and hgap 5 give cells (200 - 10) / 3 = 63 pixels
    * wide.
    */
   private void layoutEqualCells(Container target) {
      int visCnt = 0;
      int ncomponents = target.getComponentCount();
      Insets insets = target.getInsets();
      int hgap = this.getHgap();
      int vgap = this.getVgap();

      for(int i = 0; i < ncomponents; ++i) {
         if(target.getComponent(i).isVisible()) {
            ++visCnt;
         }
      }

      // Returning here also avoids dividing by a zero cell count.
      if(visCnt == 0) {
         return;
      } else {
         int rows;
         int cols;
         if(this.orientation == 0) {
            rows = 1;
            cols = visCnt;
         } else {
            rows = visCnt;
            cols = 1;
         }

         int availWidth = target.getWidth() - (insets.left + insets.right);
         int availHeight = target.getHeight() - (insets.top + insets.bottom);
         int divWidth = (availWidth - (cols - 1) * hgap) / cols;
         int divHeight = (availHeight - (rows - 1) * vgap) / rows;
         int x;
         int y;
         int nextMember;
         if(this.orientation == 0) {
            y = insets.top + vgap;
            x = insets.left;
            nextMember = 0;

            for(int col = 0; col < cols; ++col) {
               while(nextMember < ncomponents) {
                  Component m = target.getComponent(nextMember++);
                  if(m.isVisible()) {
                     // Each visible component fills its cell along the main axis but keeps its
                     // preferred height.
                     m.setBounds(x, y, divWidth, m.getPreferredSize().height);
                     x += divWidth + hgap;
                     break;
                  }

                  // Invisible components met while looking for the next visible one are moved to
                  // (-1, -1) with zero size.
                  m.setBounds(-1, -1, 0, 0);
               }
            }
         } else {
            x = insets.left + hgap;
            y = insets.top;
            nextMember = 0;

            for(int row = 0; row < rows; ++row) {
               while(nextMember < ncomponents) {
                  Component m = target.getComponent(nextMember++);
                  if(m.isVisible()) {
                     m.setBounds(x, y, m.getPreferredSize().width, divHeight);
                     y += divHeight + vgap;
                     break;
                  }

                  m.setBounds(-1, -1, 0, 0);
               }
            }
         }

      }
   }

   /**
    * Places the components from start to end - 1 along one row of height rowh, using the sizes the
    * caller already set; extra is the unused width.
    */
   private void layoutRow(Container target, int x, int y, int extra, int rowh, int start, int end, boolean ltr) {
      Component m;
      int hgap = this.getHgap();
      int vgap = this.getVgap();
      int align = this.getAlignment();

      synchronized(target.getTreeLock()) {
         // For left to right, LEFT adds nothing and RIGHT adds all of extra; in right to left the
         // two swap, because positions are mirrored below. LEADING falls to the default and gets
         // no shift, while TRAILING always adds extra.
         switch(align) {
         case LEFT:
            x += ltr ? 0 : extra;
            break;
         case CENTER:
            x += extra / 2;
            break;
         case RIGHT:
            x += ltr ? extra : 0;
            break;
         case TRAILING:
            x += extra;
            break;
         default:
            break;
         }

         for(int i = start; i < end; ++i) {
            m = target.getComponent(i);
            if(m.isVisible()) {
               if(ltr) {
                  // Each component is centered vertically in the row: a rowh of 30 and a height of
                  // 20 place it 5 pixels below the top of the row.
                  m.setLocation(x, y + (rowh - m.getSize().height) / 2);
               } else {
                  // Mirrors x against the container width, so the row runs in from the right edge.
                  m.setLocation(target.getWidth() - x - m.getSize().width, y + (rowh - m.getSize().height) / 2);
               }

               x += m.getSize().width + hgap;
            }
         }

      }
   }

   /**
    * Column counterpart of layoutRow: extra is the unused height and colw the width of the widest
    * component.
    */
   private void layoutColumn(Container target, int x, int y, int colw, int extra, int start, int end, boolean ltr) {
      int hgap = this.getHgap();
      int vgap = this.getVgap();
      int align = this.getAlignment();

      synchronized(target.getTreeLock()) {
         // 0, 1 and 2 are FlowLayout's LEFT, CENTER and RIGHT, used here as top, middle and
         // bottom; any other alignment leaves y unchanged.
         switch(align) {
         case 0:
            break;
         case 1:
            y += extra / 2;
            break;
         case 2:
            y += extra;
            break;
         default:
            break;
         }

         for(int i = start; i < end; ++i) {
            Component m = target.getComponent(i);
            if(m.isVisible()) {
               // Centered horizontally in a column of width colw.
               m.setLocation(x + (colw - m.getSize().width) / 2, y);
               y += m.getSize().height + vgap;
            }
         }

      }
   }
}
