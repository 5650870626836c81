/*
 * Tests for small dbswing pieces: the font chooser's OK/cancel result across repeated use, a
 * repeat button giving up default status after removal, LRUCache after serialization, EXIF JPEG
 * detection and TextIcon painting at its offset. The choose helper drives the modal font dialog
 * from the test thread by starting it on the event thread, polling for the active dialog and
 * pressing a button there.
 */
package com.borland.dbswing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;

import org.junit.Test;

public class SwingPartsTest {
  /**
   * Shows the chooser's dialog from the event thread, as a menu action does, and once the dialog is
   * active presses its button of the given text; returns what showDialog returned.
   */
  private static boolean choose(FontChooser chooser, String buttonText) throws Exception {
    // FutureTask lets the test thread wait for showDialog's result, which is available only once
    // the modal dialog closes.
    FutureTask<Boolean> shown = new FutureTask<>(chooser::showDialog);
    SwingUtilities.invokeLater(shown);
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows())
        if (w instanceof FontChooserDialog && w.isShowing() && w.isActive()) {
          // The wanted text is passed through DBUtilities.stripMnemonic before matching against
          // the button's label.
          AbstractButton b = button(w, DBUtilities.stripMnemonic(buttonText));
          SwingUtilities.invokeAndWait(b::doClick);
          // Waits at most ten seconds for showDialog to return after the click.
          return shown.get(10, TimeUnit.SECONDS);
        }
      Thread.sleep(50);
    }
    throw new AssertionError("no active font dialog");
  }

  /** The button of the given text inside c, or null. */
  private static AbstractButton button(Container c, String text) {
    // Depth-first: a child's own text is checked before its descendants, and the first match wins;
    // null means no button in this subtree.
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
        return (AbstractButton) child;
      AbstractButton found = child instanceof Container ? button((Container) child, text) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  @Test
  public void fontChooserCancelledAfterAnOkReportsNoChoice() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    FontChooser chooser = new FontChooser();
    JFrame frame = new JFrame();
    chooser.setFrame(frame);
    // The same chooser is shown twice; the cancelled second showing must return false even though
    // the first returned true, so an earlier OK does not carry into a later result.
    assertTrue(choose(chooser, Res.okButtonText));
    assertFalse(choose(chooser, Res.cancelButtonText));
    frame.dispose();
  }

  @Test
  public void defaultRepeatButtonRemovedFromItsWindowLetsGo() {
    // The button becomes default, is removed, another button takes default, then the removed
    // button loses focus and drops default; root must still hold other, so a removed button may
    // not clear a default it no longer owns.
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

  @Test
  public void deserializedCacheTakesEntries() throws Exception {
    // Round-trips the cache through Java serialization and then inserts, so the rebuilt cache must
    // accept new entries, not only hold the serialized ones.
    LRUCache cache = new LRUCache();
    cache.put("a", "1");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new ObjectOutputStream(bytes).writeObject(cache);
    cache = (LRUCache) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    cache.put("b", "2");
    assertEquals("2", cache.get("b"));
  }

  @Test
  public void exifJpegCountsAsJpeg() {
    // Only the first ten bytes of an EXIF-style header are supplied, so detection must succeed
    // from the header alone.
    byte[] exif = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0x00, 0x10, 'E', 'x', 'i', 'f'};
    assertTrue(DBUtilities.isGifOrJpeg(new ByteArrayInputStream(exif)));
  }

  @Test
  public void textIconPaintsWhereItIsPlaced() {
    TextIcon icon = new TextIcon("x");
    JLabel host = new JLabel();
    host.setBackground(Color.RED);
    // A fresh TYPE_INT_RGB image starts all black; with the icon at (40,30), the corner must stay
    // 0 and the anchor pixel must take the host's red, so painting starts at the given offset, not
    // the origin.
    BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
    icon.paintIcon(host, image.getGraphics(), 40, 30);
    // Masking with 0xFFFFFF drops the alpha byte getRGB includes.
    assertEquals(0, image.getRGB(0, 0) & 0xFFFFFF);
    assertEquals(0xFF0000, image.getRGB(40, 30) & 0xFFFFFF);
  }
}
