package com.borland.dbswing;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetAware;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * DBUtilites is a library of static methods for use within dbSwing components.  
 * End users should never have to use the methods in this class directly.
 *
 */
public class DBUtilities {
  /**
   * Shared cache filled by stripMnemonic: the mnemonic found in lastText, or 0 if it has none.
   */
  private static char mnemonic = 0;
  private static String lastText = null;
  private static final char MNEMONIC_MARKER = '&';

  /**
   * Set by the static probe below; stays true unless the reflective lookup fails.
   */
  private static boolean inputVerifierSupported = true; //true iff JComponent has getInputVerifier()

  static {
    try {
      // Reflective probe only. NoSuchMethodException means the running JComponent lacks the
      // method.
      JComponent.class.getMethod("getInputVerifier", null);
    }
    catch (NoSuchMethodException ex) {
      inputVerifierSupported = false;
    }
  }

  /**
   * Strips mnemonic markers, ie "This is &amp;some text."
   * <p>With this class, to use the mnemonic marker as a literal, prefix
   * the ampersand with the backslash character (ie "This is
   * \&amp;some text.")
   * </p>
   * @param text the string to strip mnemonic markers from
   * @return the text without mnemonic markers; null if the input string is null
   */
  public static String stripMnemonic(String text) {
    // Null gives null and leaves the cached lastText and mnemonic untouched.
    if (text == null) {
      return null;
    }

    // Updates the shared cache that getMnemonic reads, so a later getMnemonic on the same text
    // skips the parse.
    lastText = text;
    mnemonic = 0;
    int index = 0;
    // Skips every marker preceded by a backslash; the backslash itself stays in the text. For
    // "a\&b &c" this stops at the second '&'.
    while (((index = text.indexOf(MNEMONIC_MARKER, index)) != -1) &&
           index > 0 && text.charAt(index - 1) == '\\') {
      index = text.indexOf(MNEMONIC_MARKER, index + 1);
      if (index == -1) {
        break;
      }
    }
    // A marker that is the last character is left in place and mnemonic stays 0. Only the first
    // unescaped marker is removed: "Save &As" gives "Save As" with mnemonic 'A'.
    if (index != -1 && index < (text.length() - 1)) {
      mnemonic = text.charAt(index + 1);
      if (index == 0) {
        text = text.substring(1);
      }
      else {
        text = text.substring(0, index) + text.substring(index + 1);
      }
    }
    return text;
  }

  /**
   * Returns the mnemonic altkey information for a String using the format
   * The ampersand (&amp;) indicates to use the following character as the 
   * mnemonic altkey.
   * <p>Use backslash (the escape character) to indicate a literal ampersand
   * (eg. \&amp;)</p>
   * @param text the text containing the key information
   */
  public static char getMnemonic(String text) {
    if (text == null) {
      return 0;
    }
    // Identity check first, then equals; text equal to the last stripped string reuses the cached
    // mnemonic without parsing again.
    if (text != lastText && !text.equals(lastText)) {
      stripMnemonic(text);
    }
    return mnemonic;
  }

  /**
   * Switches every JdbNavToolBar and JdbStatusLabel under the component's root to the new data
   * set. Does nothing when the component is not yet in a window hierarchy.
   */
  public static void propagateDataSet(Component component, DataSet dataSet) {
    Container root = (Container)SwingUtilities.getRoot(component);
    if (root == null) {
      return; //component has no root yet
    }
    //Propagate the change in data set to registered JdbNavToolBars
    ArrayList navBarList = findComponentsOfType(root, JdbNavToolBar.class);
    for (int i = 0; i < navBarList.size(); i++) {
      // The cast holds because the list only has JdbNavToolBar instances.
      JdbNavToolBar navBar = (JdbNavToolBar)navBarList.get(i);
      //A toolbar following the focused data set switches to it; otherwise it
      //switches only when the component is one of its registered components
      if (navBar.followsFocusedDataSet()) {
        navBar.switchDataSet(dataSet);
      }
      else if (navBar.getDataSetAwareComponents() != null) {
        for (int j = 0; j < navBar.getDataSetAwareComponents().length; j++) {
          // Matches by identity. The switch uses the component's own data set, not the dataSet
          // argument.
          if (component == navBar.getDataSetAwareComponents()[j] &&
              component instanceof DataSetAware) {
            navBar.switchDataSet( ( (DataSetAware) component).getDataSet());
            break;
          }
        }
      }
    }
    //Propagate the change in data set to registered JdbStatusLabels
    ArrayList statusLabelList = findComponentsOfType(root, JdbStatusLabel.class);
    for (int i = 0; i < statusLabelList.size(); i++) {
      JdbStatusLabel statusLabel = (JdbStatusLabel)statusLabelList.get(i);
      //A status label following the focused data set switches to it; otherwise it
      //switches only when the component is one of its registered components
      if (statusLabel.followsFocusedDataSet()) {
        statusLabel.switchDataSet(dataSet);
      }
      else if (statusLabel.getDataSetAwareComponents() != null) {
        for (int j = 0; j < statusLabel.getDataSetAwareComponents().
             length; j++) {
          if (component == statusLabel.getDataSetAwareComponents()[j] &&
              component instanceof DataSetAware) {
            statusLabel.switchDataSet( ( (DataSetAware) component).getDataSet());
            break;
          }
        }
      }
    }
  }

  /**
   * Depth-first and in component order. A matching component's children are not searched, so
   * nested matches inside a match are not returned.
   */
  private static ArrayList findComponentsOfType(Container container, Class type) {
    ArrayList list = new ArrayList();
    int size = container.getComponentCount();
    for (int i = 0; i < size; i++) {
      Component c = container.getComponent(i);
      if (type.isAssignableFrom(c.getClass())) {
        list.add(c);
      }
      else if (c instanceof Container) {
        list.addAll(findComponentsOfType((Container)c, type));
      }
    }
    return list;
  }

  public static boolean hasMnemonic(String text) {
    return (text != null) && (text.indexOf(MNEMONIC_MARKER) != -1);
  }

  /**
   * A component with no root yields an empty array.
   */
  public static DataSetAware[] getDataSetAwares(Component component) {
    return getDataSetAwares( (Container)SwingUtilities.getRoot(component));
  }

  /**
   * Returns a new array each call, never null. Duplicates are dropped by the set, and element
   * order follows HashSet iteration, not layout order.
   */
  public static DataSetAware[] getDataSetAwares(Container root) {
    if (root != null) {
      HashSet hs = new HashSet (); //make set
      collectDataSetAwares(root, hs);
      //make array dataset aware
      DataSetAware array[] = new DataSetAware[hs.size()];
      Iterator it = hs.iterator();
      int c = 0;
      while (it.hasNext()) {
        array[c] = (DataSetAware)it.next();
        c++;
      }
      return array;
    }

    else {
      return new DataSetAware[0];
    }
  }

  /**
   * Add DataSetAware objects in the container to the HashSet
   *
   * @param c Container
   * @param hs HashSet
   */

  private static void collectDataSetAwares(Container c, HashSet hs) {
    // Like findComponentsOfType, a DataSetAware container is not searched further.
    Component[] list = c.getComponents();
    for (int i = 0; i < list.length; i++) {
      Component cl = list[i];
      if (cl instanceof DataSetAware) {
        hs.add(cl);
      }
      else if (cl instanceof Container) {
        collectDataSetAwares( (Container)cl, hs);
      }
    }
  }

  /**
   * Translate dx.* flags to SwingConstants constants
   * @param flag dx.* constant to map
   * @param horizontal map the horizontal bits (true, low nibble) or the
   *                   vertical bits (false, high nibble)
   */
  public static int mapFlags(int flag, boolean horizontal) {
    if (horizontal) {
      switch (flag & 0xF) {
        case 1:
          return SwingConstants.LEFT;
        case 3:
          return SwingConstants.RIGHT;
        default:
          return SwingConstants.CENTER;
      }
    }
    switch (flag & 0xF0) {
      case 0x10:
        return SwingConstants.TOP;
      case 0x30:
        return SwingConstants.BOTTOM;
      default:
        return SwingConstants.CENTER;
    }
  }

  /**
   * Returns the Frame for a component
   */
  public static Frame getFrame(Component component) {
    // A null component throws NullPointerException here. The result is null when no Frame is found
    // among the ancestors.
    if (component instanceof Frame) {
      return (Frame)component;
    }
    Container c = component.getParent();
    while (c != null) {
      if (c instanceof Frame) {
        return (Frame)c;
      }
      c = c.getParent();
    }
    return null;
  }

  /**
   * Reads all currently available bytes into a byte array
   */
  public static byte[] readAvailable(InputStream in) {
    // Returns null when nothing is available, when read returns 0 or -1, or after reporting an
    // IOException to DBExceptionHandler.
    try {
      int len = in.available();
      if (len <= 0) {
        return null;
      }
      byte[] data = new byte[len];
      // A single read call; array slots past what it delivered stay zero.
      return in.read(data) > 0 ? data : null;
    }
    catch (IOException ioe) {
      DBExceptionHandler.handleException(ioe);
    }
    return null;
  }

  /**
   * The stream must support mark; reset returns it to the start so the caller can read the image
   * from the beginning. Any IOException counts as not matching.
   */
  public static boolean isGifOrJpeg(InputStream in) {
    try {
      in.mark(4);
      int b1 = in.read();
      int b2 = in.read();
      int b3 = in.read();
      int b4 = in.read();
      in.reset();
      // Compares the first four bytes against the GIF and JPEG signatures the method tests for; a
      // JPEG's start marker may be followed by any marker, such as APP0 (JFIF) or APP1 (Exif).
      if ( (b1 == 0x47 && b2 == 0x49 && b3 == 0x46 && b4 == 0x38) ||
          (b1 == 0xFF && b2 == 0xD8 && b3 == 0xFF &&
           (b4 >= 0xC0 && b4 < 0xFF))) {
        return true;
      }
    }
    catch (IOException ioe) {
    }
    return false;
  }

  public static boolean isBmp(InputStream in) {
    try {
      in.mark(6);
      int b1 = in.read();
      int b2 = in.read();
      int b3 = in.read();
      int b4 = in.read();
      int b5 = in.read();
      int b6 = in.read();
      in.reset();
      // Besides the "BM" type, the little-endian bfSize field must equal the bytes available after
      // reset. The check therefore only holds when the stream is at the start of the file and
      // available() reports its full length.
      if ( (b1 == 0x42) && (b2 == 0x4D) &&
          ( (b3 & 0xFF) | ((b4 & 0xFF) << 8) | ((b5 & 0xFF) << 16) |
           ((b6 & 0xFF) << 24)) == in.available()) {
        return true;
      }
    }
    catch (IOException ioe) {
    }
    return false;
  }

  /**
   * Read an image in windows BMP format. Microsoft Windows and OS/2 uncompressed BMP files are
   * supported. This method can NOT read BMP files in compressed format.
   * @param in InputStream an open InputStream to a BMP image (cannot be GIF or JPEG)
   * @return an Image corresponding to the bitmap read from the InputStream
   */

  /* BMP format:
       typedef struct tagBITMAPFILEHEADER {
           WORD   bfType; //="BM"
          DWORD  bfSize;
           WORD   bfReserved1;
           WORD   bfReserved2;
           DWORD  bfOffBits;
       } BITMAPFILEHEADER, *LPBITMAPFILEHEADER;

       typedef struct tagBITMAPINFOHEADER {
           DWORD  biSize;
           LONG   biWidth;
           LONG   biHeight;
           WORD   biPlanes;
           WORD   biBitCount;
           DWORD  biCompression;
           DWORD  biSizeImage;
           LONG   biXPelsPerMeter;
           LONG   biYPelsPerMeter;
           DWORD  biClrUsed;
           DWORD  biClrImportant;
       } BITMAPINFOHEADER;

       typedef struct tagBITMAPCOREHEADER {
           DWORD   biSize;
           WORD    biWidth;
           WORD    biHeight;
           WORD    biPlanes;
           WORD    biBitCount;
       } BITMAPCOREHEADER, *LPBITMAPCOREHEADER;

       typedef struct tagRGBTRIPLE {
           BYTE    rgbtBlue;
           BYTE    rgbtGreen;
           BYTE    rgbtRed;
       } RGBTRIPLE;

       typedef struct tagRGBQUAD {
           BYTE    rgbBlue;
           BYTE    rgbGreen;
           BYTE    rgbRed;
           BYTE    rgbReserved;
       } RGBQUAD;

     Of BITMAPINFOHEADER we need: biWidth, biHeight, biBitCount, biCompression, biClrUsed
   */

  public static Image readBmp(InputStream in) {
    if (!isBmp(in)) {
      return null;
    }
    byte[] b = readAvailable(in);
    if (b == null || b.length < 28) {
      return null;
    }
    int headerSize = readInt32LE(b, 14);
    // The header must fit inside the bytes read, so the palette offset 14 + headerSize stays in
    // range.
    if (headerSize < 0 || headerSize > b.length - 14) {
      return null;
    }
    readInt32LE(b, 24); // value not used

    int width;
    int height;
    int bitsPerPixel;
    int paletteSize;
    boolean winFormat = true;
    boolean hasColorTable = true;

    // Headers shorter than 40 bytes use 16-bit width, height and bit count. Only a 12-byte header
    // switches to 3-byte palette entries.
    if (headerSize < 40) { //OS/2 BMP
      if (headerSize == 12) {
        winFormat = false;
      }
      width = readInt16LE(b, 18);
      height = readInt16LE(b, 20);
      bitsPerPixel = readInt16LE(b, 24);
      int dataLength = width * height;
      paletteSize = 1 << bitsPerPixel;
    }
    else { //windows BMP
      width = readInt32LE(b, 18);
      height = readInt32LE(b, 22);
      bitsPerPixel = readInt16LE(b, 28);
      int compressionType = readInt32LE(b, 30);
      if (compressionType != 0) { //compressed format not supported
        return null;
      }
      int dataLength = readInt32LE(b, 34);
      if (dataLength == 0) {
        dataLength = width * height;
      }
      paletteSize = readInt32LE(b, 46);
      if (paletteSize == 0) {
        // With no explicit palette size, 16 and 24 bpp images have no color table, and smaller
        // depths get a full 2^bpp table.
        hasColorTable = bitsPerPixel < 16;
        paletteSize = 1 << bitsPerPixel;
      }
    }

    // only support 1, 4, 8 and 24 bpp
    if (bitsPerPixel == 0 || ((bitsPerPixel > 8) && (bitsPerPixel != 24))) {
      return null;
    }

    // image dimensions, palette and pixel rows must fit in the data read
    if (width <= 0 || height <= 0 || paletteSize < 0 ||
        (long) width * height > Integer.MAX_VALUE) {
      return null;
    }
    // Rows are padded to 4 bytes, but the last row need not be. Width 10 at 4 bpp gives rowBytes
    // (40+31)/32*4 = 8 and lastRowBytes (40+7)/8 = 5.
    long rowBytes = ((long) width * bitsPerPixel + 31) / 32 * 4;
    long lastRowBytes = ((long) width * bitsPerPixel + 7) / 8;
    long paletteBytes = hasColorTable ?
        (long) paletteSize * (winFormat ? 4 : 3) : 0;
    // Done in long arithmetic so huge headers or dimensions cannot overflow past the length check.
    if (14L + headerSize + paletteBytes + rowBytes * (height - 1) +
        lastRowBytes > b.length) {
      return null;
    }

    int pixels[] = new int[width * height];

    if (hasColorTable) {
      // At least 2^bpp entries, so any index a 1, 4 or 8 bpp pixel can hold is in bounds even if
      // the file declares a smaller palette.
      int palette[] = new int[bitsPerPixel <= 8 ?
          Math.max(paletteSize, 1 << bitsPerPixel) : paletteSize];
      int ptr = 14 + headerSize;
      int step = winFormat ? 4 : 3;
      for (int i = 0; i < paletteSize; i++) {
        palette[i] = (b[ptr] & 0xFF) | ((b[ptr + 1] & 0xFF) << 8)
            | ((b[ptr + 2] & 0xFF) << 16) | 0xff000000;
        ptr += step;
      }
      if (bitsPerPixel == 1) {

        //leftmost pixel is stored in the highest bit
        int dataPtr = ptr;
        int bytesPerLine = width / 8;
        if (bytesPerLine * 8 != width) {
          bytesPerLine++;
        }
        int padding = 0;
        if (bytesPerLine % 4 != 0) {
          padding = 4 - (bytesPerLine % 4);
        }
        int pos;
        // BMP rows are stored bottom-up, so the first row read fills the last row of pixels.
        for (int loop = height - 1; loop >= 0; loop--) {
          pos = loop * width;
          for (int i = 0; i < width; i++) {
            int inb = i % 8;
            if (inb == 0 && i > 0) {
              dataPtr++;
            }
            int ind = (b[dataPtr] & (1 << (7 - inb))) == 0 ? 0 : 1;
            pixels[pos + i] = palette[ind];
          }
          dataPtr++;
          dataPtr += padding;
        }
      }
      else if (bitsPerPixel == 4) {

        //pixels stored in nibbles with 'high bits first'
        int dataPtr = ptr;
        int bytesPerLine = width / 2;
        if (bytesPerLine * 2 != width) {
          bytesPerLine++;
        }
        int padding = 0;
        if (bytesPerLine % 4 != 0) {
          padding = 4 - (bytesPerLine % 4);
        }

        int pos;
        int shift;
        int mask;
        for (int loop = height - 1; loop >= 0; loop--) {
          pos = loop * width;
          for (int i = 0; i < width; i++) {
            int inb = i % 2;
            if (inb == 0 && i > 0) {
              dataPtr++;
            }
            mask = 0xF0 >> (4 * inb);
            shift = 4 * (1 - inb);
            int ind = (b[dataPtr] & mask) >> shift;
            pixels[pos + i] = palette[ind];
          }
          dataPtr++;
          dataPtr += padding;
        }
      }
      else if (bitsPerPixel == 8) {
        int dataPtr = ptr;
        int padding = 0;
        if (width % 4 != 0) {
          padding = 4 - (width % 4);
        }
        int pos;
        for (int loop = height - 1; loop >= 0; loop--) {
          pos = loop * width;
          for (int i = 0; i < width; i++) {
            pixels[pos + i] = palette[b[dataPtr++] & 0xFF];
          }
          dataPtr += padding;
        }
      }
    }

    else { //no palette
      // 24 bpp rows are 3*width bytes padded to 4; (4 - 3w % 4) % 4 equals w % 4. Width 2 gives 6
      // bytes plus 2 padding.
      int padding = width % 4;
      int dataPtr = 14 + headerSize;

      int qw;
      for (int loop = height - 1; loop >= 0; loop--) {
        qw = loop * width;
        for (int i = 0; i < width; i++) {
          pixels[qw + i] = ( (b[dataPtr++] & 0xFF))
              | ( (b[dataPtr++] & 0xFF) << 8)
              | ( (b[dataPtr++] & 0xFF) << 16) | 0xFF000000;
        }
        dataPtr += padding;
      }
    }

    return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width,
        height, pixels, 0, width));
  }

  /**
   * Little-endian; the caller must ensure offset+3 is within the array.
   */
  private static int readInt32LE(byte[] b, int offset) {
    return (b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8)
        | ((b[offset + 2] & 0xFF) << 16) | ((b[offset + 3] & 0xFF) << 24);
  }

  private static int readInt16LE(byte[] b, int offset) {
    return (b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8);
  }

  //index of the first 'y' outside single quotes, or -1
  public static int indexOfUnquotedY(String expr) {
    boolean inQuote = false;
    for (int i = 0; i < expr.length(); i++) {
      if (expr.charAt(i) == '\'') {
        if (i == 0 || (i > 0 && expr.charAt(i - 1) != '\\')) {
          inQuote = !inQuote;
        }
        continue;
      }
      if (!inQuote && expr.charAt(i) == 'y') {
        return i;
      }
    }
    return -1;
  }

  public static boolean isInputVerifierSupported() {
    return inputVerifierSupported;
  }
}
