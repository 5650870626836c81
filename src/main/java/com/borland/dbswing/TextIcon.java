/*
 * Draws a single string as an icon and also as a lightweight component, sizing itself to the
 * text's font metrics plus margins. Width and height are cached, and updateSize recomputes them
 * only after setText or setMargins marks them dirty. getIconWidth, getIconHeight, paintIcon and
 * the size getters all go through updateSize. paintIcon fills the icon area with the host's
 * background, places the text by the two alignments, draws it in the host's foreground, and then
 * restores the Graphics font and color.
 */
package com.borland.dbswing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public class TextIcon extends Component implements Icon {
   private String text;
   private int horizontalAlignment;
   private int verticalAlignment;
   private Insets margins;
   private Dimension preferredSize;
   /**
    * Set on the first getFont call and then kept, so the inherited font is not consulted again.
    */
   private Font font;
   private int iconWidth;
   private int iconHeight;
   /**
    * Starts false, so a TextIcon built with the no-argument constructor reports 0 by 0 until
    * setText or setMargins is called. The alignment setters leave it alone because they only move
    * the text inside the same area.
    */
   private boolean dirty;

   public TextIcon() {
      this.horizontalAlignment = SwingConstants.LEFT;
      this.verticalAlignment = SwingConstants.CENTER;
      this.margins = new Insets(0, 0, 0, 0);
      this.preferredSize = new Dimension();
   }

   public TextIcon(String text) {
      this();
      this.setText(text);
   }

   public void paintIcon(Component c, Graphics g, int x, int y) {
      this.updateSize();
      int xpos;
      int ypos;
      Font oldfont = g.getFont();
      Color oldColor = g.getColor();
      g.setFont(this.getFont());
      FontMetrics fm = g.getFontMetrics(this.getFont());
      xpos = this.getIconWidth();
      ypos = this.getIconHeight();
      g.setColor(c.getBackground());
      // The fill covers the whole icon area at (x, y), margins included, in the host component's
      // background.
      g.fillRect(x, y, xpos, ypos);

      if(this.text != null && this.text.length() > 0) {
         switch(this.horizontalAlignment) {
         case SwingConstants.CENTER:
            // Centering uses the full width, margins included: a width of 100 and text 60 wide
            // give xpos 20, whatever the left and right margins are.
            xpos = (xpos - fm.stringWidth(this.text)) / 2;
            break;
         case SwingConstants.LEFT:
            xpos = this.margins.left;
            break;
         case SwingConstants.RIGHT:
            xpos = xpos - fm.stringWidth(this.text) - this.margins.right;
            break;
         default:
            xpos = this.margins.left;
         }

         switch(this.verticalAlignment) {
         case SwingConstants.CENTER:
            ypos = (ypos - fm.getHeight()) / 2;
            break;
         case SwingConstants.TOP:
            ypos = this.margins.top;
            break;
         // Value 2 is SwingConstants.LEFT, which is handled here like TOP.
         case 2:
            ypos = this.margins.top;
            break;
         case SwingConstants.BOTTOM:
            ypos = ypos - fm.getHeight() - this.margins.bottom;
            break;
         default:
            ypos = this.margins.top;
         }

         // drawString takes the baseline, so the top of the text box is moved down by leading plus
         // ascent; a top margin of 2, leading 1 and ascent 10 put the baseline at y + 13.
         ypos += fm.getLeading() + fm.getAscent();
         g.setColor(c.getForeground());
         g.drawString(this.text, x + xpos, y + ypos);
      }

      g.setFont(oldfont);
      g.setColor(oldColor);
   }

   public int getIconWidth() {
      this.updateSize();
      return this.iconWidth;
   }

   public int getIconHeight() {
      this.updateSize();
      return this.iconHeight;
   }

   /**
    * Falls back to a plain 12-point Dialog font when no font is cached and none is inherited from
    * a parent.
    */
   public Font getFont() {
      if(this.font == null) {
         Font f = super.getFont();
         if(f == null) {
            this.font = new Font("Dialog", Font.PLAIN, 12);
         } else {
            this.font = f;
         }
      }

      return this.font;
   }

   private void updateSize() {
      if(this.dirty) {
         if(this.text != null && this.text.length() != 0) {
            FontMetrics fm = this.getFontMetrics(this.getFont());
            this.iconWidth = fm.stringWidth(this.text) + this.margins.left + this.margins.right;
            // fm.getHeight is leading plus ascent plus descent, so text drawn by paintIcon with
            // its baseline at top margin + leading + ascent ends just above the bottom margin.
            this.iconHeight = fm.getHeight() + this.margins.bottom + this.margins.top;
         } else {
            // With no text only the margins remain; insets of 2 on every side give a 4 by 4 icon.
            this.iconWidth = this.margins.left + this.margins.right;
            this.iconHeight = this.margins.bottom + this.margins.top;
         }

         this.dirty = false;
      }
   }

   /**
    * Writes into and returns the same Dimension object on every call. getSize, getMinimumSize and
    * getMaximumSize therefore all hand back that shared instance, and a caller holding it sees
    * later updates.
    */
   public Dimension getPreferredSize() {
      this.preferredSize.height = this.getIconHeight();
      this.preferredSize.width = this.getIconWidth();
      return this.preferredSize;
   }

   public Dimension getSize() {
      return this.getPreferredSize();
   }

   public Dimension getMaximumSize() {
      return this.getPreferredSize();
   }

   public Dimension getMinimumSize() {
      return this.getPreferredSize();
   }

   /**
    * Passes this component as its own host, so its own background and foreground colors are used.
    */
   public void paint(Graphics g) {
      this.paintIcon(this, g, 0, 0);
   }

   public void setText(String text) {
      this.text = text;
      this.dirty = true;
   }

   public String getText() {
      return this.text;
   }

   public void setHorizontalAlignment(int align) {
      this.horizontalAlignment = align;
   }

   public int getHorizontalAlignment() {
      return this.horizontalAlignment;
   }

   public void setVerticalAlignment(int align) {
      this.verticalAlignment = align;
   }

   public int getVerticalAlignment() {
      return this.verticalAlignment;
   }

   public void setMargins(Insets margins) {
      this.margins = margins;
      this.dirty = true;
   }

   public Insets getMargins() {
      return this.margins;
   }
}
