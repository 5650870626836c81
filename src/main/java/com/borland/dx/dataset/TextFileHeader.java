package com.borland.dx.dataset;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

/**
 * Description of a text data file: file format, encoding, locale, field separator and delimiter,
 * and the name and data type of each column in the order of its fields. It is kept beside the data
 * file, under the same name with the extension ".schema".
 */
class TextFileHeader {
  int fileFormat;
  String encoding;
  String localeName;
  char delimiter;
  char separator;

  private static String headerName(String fileName) {
    int dot = fileName.lastIndexOf('.');
    return (dot > fileName.lastIndexOf(java.io.File.separatorChar) ? fileName.substring(0, dot) : fileName) + ".schema";
  }

  void writeHeader(String fileName, StorageDataSet set, String encoding, int fileFormat, Locale locale, char delimiter, char separator) throws IOException {
    try (OutputStream out = new FileOutputStream(headerName(fileName))) {
      writeHeader(out, set, encoding, fileFormat, locale, delimiter, separator);
    }
  }

  /**
   * Lists the columns that are saved: those TextDataFile writes a field for.
   */
  void writeHeader(OutputStream out, StorageDataSet set, String encoding, int fileFormat, Locale locale, char delimiter, char separator) throws IOException {
    Properties p = new Properties();
    p.setProperty("FORMAT", Integer.toString(fileFormat));
    if (encoding != null)
      p.setProperty("ENCODING", encoding);
    if (locale != null)
      p.setProperty("LOCALE", locale.toString());
    p.setProperty("DELIMITER", String.valueOf(delimiter));
    p.setProperty("SEPARATOR", String.valueOf(separator));
    int n = 0;
    for (Column c : set.getColumns())
      if (c.dataType != Variant.INPUTSTREAM && c.isExportable())
        p.setProperty("COLUMN" + n++, c.dataType + "," + c.getColumnName());
    p.store(out, null);
  }

  void readHeader(String fileName, StorageDataSet set) throws IOException {
    try (InputStream in = new FileInputStream(headerName(fileName))) {
      readHeader(in, set);
    }
  }

  /**
   * Reads the settings into this object's fields and gives set the header's columns.
   */
  void readHeader(InputStream in, StorageDataSet set) throws IOException {
    Properties p = new Properties();
    p.load(in);
    fileFormat = Integer.parseInt(p.getProperty("FORMAT"));
    encoding = p.getProperty("ENCODING");
    localeName = p.getProperty("LOCALE");
    delimiter = p.getProperty("DELIMITER").charAt(0);
    separator = p.getProperty("SEPARATOR").charAt(0);
    ArrayList<Column> columns = new ArrayList<>();
    for (String field; (field = p.getProperty("COLUMN" + columns.size())) != null; ) {
      Column c = new Column();
      int comma = field.indexOf(',');
      c.setDataType(Integer.parseInt(field.substring(0, comma)));
      c.setColumnName(field.substring(comma + 1));
      columns.add(c);
    }
    set.setColumns(columns.toArray(new Column[0]));
  }
}
