/*
 * Holds one edit's text buffer and cursor position, plus a context object that is not serialized.
 * The no-argument form starts with capacity 16 at position 0.
 */
package com.borland.dx.text;

import java.io.Serializable;

public class ItemEditMaskState
        implements Serializable
{
        public StringBuffer text;
        public int position;
        transient Object context;
        private static final long serialVersionUID = 200L;

        public ItemEditMaskState(int size, int pos)
        {
                // size is only the initial capacity, and the buffer starts empty.
                this.text = new StringBuffer(size);
                this.position = pos;
                this.context = null;
        }

        public ItemEditMaskState()
        {
                this(16, 0);
        }
}
