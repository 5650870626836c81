package com.borland.dbswing;

import static org.junit.Assert.assertSame;

import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JRootPane;

import org.junit.Test;

public class SwingPartsTest {
  @Test
  public void defaultRepeatButtonRemovedFromItsWindowLetsGo() {
    JRootPane root = new JRootPane();
    RepeatButton button = new RepeatButton("a");
    root.getContentPane().add(button);
    button.setDefaultButton(true);
    root.getContentPane().remove(button);
    JButton other = new JButton("b");
    root.setDefaultButton(other);
    button.focusLost(new FocusEvent(other, FocusEvent.FOCUS_LOST));
    button.setDefaultButton(false);
    assertSame(other, root.getDefaultButton());
  }
}
