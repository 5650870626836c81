package com.borland.dx.text;

/**
 * Puts a new edit state into its starting condition: no text and no context.
 */
class StateInitializer {
  StateInitializer(ItemEditMaskState state) {
    state.text.setLength(0);
    state.context = null;
  }
}
