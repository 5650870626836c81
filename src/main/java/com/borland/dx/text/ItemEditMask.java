/*
 * The contract for an edit mask. createState builds an editing state from a variant. accepts,
 * clear and moveCursorByKey work on that state, and isFull and parse read it back into a variant.
 */
package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

public interface ItemEditMask
{
        void parse(ItemEditMaskState state, Variant value) throws InvalidFormatException;

        boolean isFull(ItemEditMaskState state);

        boolean clear(ItemEditMaskState state, int pos, int len);

        boolean accepts(ItemEditMaskState state, char ch);

        boolean moveCursorByKey(ItemEditMaskState state, int key);

        ItemEditMaskState createState(Variant value);
}
