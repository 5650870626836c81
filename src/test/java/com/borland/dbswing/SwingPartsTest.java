package com.borland.dbswing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JButton;
import javax.swing.JLabel;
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

  @Test
  public void deserializedCacheTakesEntries() throws Exception {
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
    byte[] exif = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0x00, 0x10, 'E', 'x', 'i', 'f'};
    assertTrue(DBUtilities.isGifOrJpeg(new ByteArrayInputStream(exif)));
  }

  @Test
  public void textIconPaintsWhereItIsPlaced() {
    TextIcon icon = new TextIcon("x");
    JLabel host = new JLabel();
    host.setBackground(Color.RED);
    BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
    icon.paintIcon(host, image.getGraphics(), 40, 30);
    assertEquals(0, image.getRGB(0, 0) & 0xFFFFFF);
    assertEquals(0xFF0000, image.getRGB(40, 30) & 0xFFFFFF);
  }
}
