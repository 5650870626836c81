/*
 * A file-chooser filter that keeps directories, so the user can still navigate, and files whose
 * names end in GIF, JPG, BMP or JPEG in any letter case.
 */
package com.borland.dbswing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ImageFileFilter
    extends FileFilter {
  public boolean accept(File f) {
    if (f.isDirectory()) {
      return true;
    }
    String s = f.getName().toLowerCase();
    if (s.toUpperCase().endsWith("GIF") ||
        s.toUpperCase().endsWith("JPG") ||
        s.toUpperCase().endsWith("BMP") ||
        s.toUpperCase().endsWith("JPEG")) {
      return true;
    }
    else {
      return false;
    }
  }

  public String getDescription() {
    return Res.imageFileDescription;
  }
}
