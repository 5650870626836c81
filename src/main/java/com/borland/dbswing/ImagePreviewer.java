/*
 * A JFileChooser accessory panel that previews the selected image file. The constructor registers
 * the panel as a property listener on the chooser. Each change of the selected file is stored in
 * selectedFile and updates the preview label. BMP files are decoded with DBUtilities.readBmp, GIF
 * and JPEG files are loaded by path, and any other file clears the preview. getInputStream later
 * reads the stored file into memory. While reading, both paths show a wait cursor on the owner
 * frame.
 */
package com.borland.dbswing;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

class ImagePreviewer
    extends JPanel implements PropertyChangeListener {

  File selectedFile;
  Frame owner;
  JScrollPane scrollPane = new JScrollPane();
  JLabel previewLabel = new JLabel();
  Icon icon;

  ImagePreviewer(JFileChooser fc, Frame owner) {
    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
    scrollPane.getViewport().add(previewLabel);
    fc.addPropertyChangeListener(this);
    previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
    this.owner = owner;
  }

  void setIcon(Icon i) {
    icon = i;
    previewLabel.setIcon(icon);
  }

  Icon getIcon() {
    return icon;
  }

  /**
   * Returns an in-memory copy of the selected file's bytes. It returns null when no file is
   * selected, the file no longer exists, or reading fails.
   */
  InputStream getInputStream() {
    if (selectedFile == null || !selectedFile.exists()) {
      return null;
    }
    owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    InputStream fileIn = null;
    InputStream in = null;
    try {
      fileIn = new BufferedInputStream(
          new FileInputStream(selectedFile));
      in = new ByteArrayInputStream(DBUtilities.readAvailable(fileIn));
    }
    catch (Exception ex) {
      DBExceptionHandler.handleException(ex);
      return null;
    }
    finally {
      owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      if (in != null) {
        try {
          // Closing a ByteArrayInputStream has no effect, so the returned stream can still be
          // read.
          in.close();
        }
        catch (IOException ioe) {
        }
      }
      if (fileIn != null) {
        try {
          fileIn.close();
        }
        catch (IOException ioe) {
        }
      }
    }
    return in;
  }

  public void propertyChange(PropertyChangeEvent e) {
    String propertyName = e.getPropertyName();
    // This is a reference comparison. It matches because JFileChooser fires the event using this
    // same constant.
    if (propertyName == JFileChooser.SELECTED_FILE_CHANGED_PROPERTY) {
      selectedFile = (File) e.getNewValue();
      // Returning here, before the cursor changes, leaves the current preview in place when the
      // selection is cleared or the file is missing.
      if (selectedFile == null || !selectedFile.exists()) {
        return;
      }
      owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      InputStream in = null;
      try {
        if (!selectedFile.isDirectory()) {
          in = new BufferedInputStream(
              new FileInputStream(selectedFile));
          // isBmp and isGifOrJpeg mark and reset the stream, so each later reader starts from the
          // first byte. The BufferedInputStream wrapper supplies the mark support.
          if (DBUtilities.isBmp(in)) {
            Image image = DBUtilities.readBmp(in);
            // readBmp returns null for compressed or unsupported bitmaps, and in that case the
            // preview is cleared.
            previewLabel.setIcon(image != null ? new ImageIcon(image) : null);
          }
          else if (DBUtilities.isGifOrJpeg(in)) {
            previewLabel.setIcon(new ImageIcon(
                selectedFile.getCanonicalPath()));
          }
          else {
            previewLabel.setIcon(null);
          }
        }
        else {
          previewLabel.setIcon(null);
        }
      }
      catch (Exception ioe) {
        DBExceptionHandler.handleException(ioe);
        // The finally block still restores the cursor and closes the stream.
        return;
      }
      finally {
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        if (in != null) {
          try {
            in.close();
          }
          catch (IOException ioe1) {
          }
        }
      }
    }
  }
}
