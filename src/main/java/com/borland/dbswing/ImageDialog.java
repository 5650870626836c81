/*
 * A modal dialog that shows an icon inside a scroll pane and closes itself when Escape, Enter or
 * Space is pressed. setIcon sizes the label to the icon, so pack fits the window to the image, and
 * then centers the dialog on the owner frame again.
 */
package com.borland.dbswing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class ImageDialog
    extends JDialog implements KeyListener {

  JLabel iconLabel = new JLabel();
  JScrollPane scrollPane = new JScrollPane();
  Icon icon;
  Dimension iconSize = new Dimension();
  Frame owner;

  ImageDialog(Frame frame) {
    super(frame, "", true);
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.add(scrollPane, BorderLayout.CENTER);
    scrollPane.getViewport().add(iconLabel);
    getContentPane().add(panel);
    pack();
    owner = frame;
    setLocationRelativeTo(frame);
    // The dialog listens to its own key events, and keyPressed disposes it for any of the three
    // closing keys.
    addKeyListener(this);
  }

  void setIcon(Icon i) {
    icon = i;
    iconLabel.setIcon(icon);
    if (icon != null) {
      iconSize.height = icon.getIconHeight();
      iconSize.width = icon.getIconWidth();
      // With a null icon this step is skipped, so the label keeps the size of the previous icon.
      iconLabel.setPreferredSize(iconSize);
    }
    pack();
    setLocationRelativeTo(owner);
  }

  public void keyTyped(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE ||
        e.getKeyCode() == KeyEvent.VK_ENTER ||
        e.getKeyCode() == KeyEvent.VK_SPACE) {
      dispose();
    }
  }
}
