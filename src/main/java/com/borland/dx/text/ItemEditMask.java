package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

/**
 * Every query works on an ItemEditMaskState; createState builds one from a Variant.
 */
public interface ItemEditMask
{
        void parse(ItemEditMaskState state, Variant value) throws InvalidFormatException;

        boolean isFull(ItemEditMaskState state);

        boolean canReplace(ItemEditMaskState state, int start, int end);

        boolean accepts(ItemEditMaskState state, char ch);

        boolean isFixedAt(ItemEditMaskState state, int position);

        ItemEditMaskState createState(Variant value);
}
