/*
 * One region of an edit mask owned by an ItemEditMaskStr. Regions sit end to end, and each starts
 * at the previous region's offset plus its maxLength. getElement, isRequiredAt and acceptsCharAt
 * take absolute mask positions and subtract offset to get a region-relative index. The elements
 * vector holds a RegionElement per position. computeLengths can set minLength and maxLength from a
 * string-array resource of the owner's locale. The buffer methods read and write characters
 * directly.
 */
package com.borland.dx.text;

import java.io.Serializable;
import java.util.Vector;

public class ItemEditMaskRegion implements Serializable, ItemEditMaskRegionChar
{
        /**
         * Transient, so a deserialized copy has a null owner.
         */
        transient ItemEditMaskStr owner;
        /**
         * Absolute mask position of this region's first character.
         */
        int offset;
        char fillChar;
        int width;
        Vector elements;
        boolean fullyOpen;
        boolean rightAligned;
        int minLength;
        int maxLength;
        private static final long serialVersionUID = 200L;

        /**
         * Counts only non-empty entries. For example, {"ab", "", "abcd"} gives maxLength 4 and
         * minLength 2. An empty or all-empty array leaves maxLength at 0 and minLength at 30000.
         */
        protected final void computeLengths(String resKey)
        {
                String[] strArray = LocaleResources.getBundle(this.owner.locale).getStringArray(resKey);
                int n = strArray.length;
                this.maxLength = 0;
                this.minLength = 30000;
                for (int i = 0; i < n; i++)
                {
                        int len = strArray[i].length();
                        if (len == 0)
                        {
                                continue;
                        }
                        this.maxLength = (this.maxLength > len ? this.maxLength : len);
                        this.minLength = (this.minLength < len ? this.minLength : len);
                }
        }

        /**
         * For example, with offset 5, maxLength 3 and one element, positions 5 to 7 all return
         * that element, while positions 4 and 8 return null.
         */
        protected final RegionElement getElement(int i)
        {
                i -= this.offset;
                if (this.elements == null)
                {
                        return null;
                }
                if (i < 0)
                {
                        return null;
                }
                if (i >= this.maxLength)
                {
                        return null;
                }
                // A position within maxLength but past the stored elements reuses element 0, so
                // one element can cover the whole region. A region with no elements has none.
                if (i >= this.elements.size())
                {
                        i = 0;
                }
                if (i >= this.elements.size())
                {
                        return null;
                }
                return (RegionElement)this.elements.elementAt(i);
        }

        /**
         * Delegates to setChar, so a subclass that overrides setChar changes both.
         */
        public void putChar(StringBuffer buf, int ofs, char ch)
        {
                setChar(buf, ofs, ch);
        }

        public boolean isSkipped(int i)
        {
                return false;
        }

        public char getChar(StringBuffer buf, int ofs)
        {
                return buf.charAt(ofs);
        }

        public char setChar(StringBuffer buf, int ofs, char ch)
        {
                buf.setCharAt(ofs, ch);
                return ch;
        }

        /**
         * fullyOpen makes every position required, and so does a fixed element. Otherwise a
         * non-zero minLength decides by position, and with minLength 0 the answer is false.
         */
        public boolean isRequiredAt(int i)
        {
                boolean response = false;
                if (this.fullyOpen)
                {
                        return true;
                }
                RegionElement r = getElement(i);
                if ((r != null) && (r.isFixed()))
                {
                        response = true;
                }
                else if (this.minLength > 0)
                {
                        i -= this.offset;
                        if (i < 0)
                        {
                                return true;
                        }
                        if (i >= this.maxLength)
                        {
                                return true;
                        }
                        // With maxLength 5 and minLength 2, right alignment makes indices 0 to 2
                        // required (5-2=3>2) and 3 to 4 not. Left alignment makes indices 2 to 4
                        // required.
                        if (this.rightAligned)
                        {
                                response = this.maxLength - i > this.minLength;
                        }
                        else
                        {
                                response = i > this.minLength - 1;
                        }
                }
                return response;
        }

        /**
         * Positions with no element, whether outside the region or in a region with no elements,
         * reject every character.
         */
        public boolean acceptsCharAt(int i, char ch)
        {
                RegionElement e = getElement(i);
                if (e == null)
                {
                        return false;
                }
                return e.accepts(ch);
        }

        public ItemEditMaskRegion(ItemEditMaskStr owner, boolean fullyOpen)
        {
                this.owner = owner;
                this.fullyOpen = fullyOpen;
                this.elements = new Vector(0);
                this.maxLength = 0;
                this.rightAligned = true;
                this.width = 0;
                this.minLength = 0;
                this.offset = 0;
                // a new region starts where the owner's last region ends
                if (owner.regions != null)
                {
                        int size = owner.regions.size();
                        if (size > 0)
                        {
                                ItemEditMaskRegion prev = (ItemEditMaskRegion)owner.regions.elementAt(size - 1);
                                if (prev != null)
                                {
                                        // For example, a previous region at offset 4 with
                                        // maxLength 3 puts this one at 7. This is computed only
                                        // once, so the previous region's maxLength must be final
                                        // and that region must already be in owner.regions before
                                        // this one is built.
                                        this.offset = (prev.offset + prev.maxLength);
                                }
                        }
                }
        }
}
