package com.borland.dx.dataset;

import com.borland.jb.io.AsciiInputStream;
import com.borland.jb.io.AsciiOutputStream;
import com.borland.jb.io.EncodedInputStream;
import com.borland.jb.io.EncodedOutputStream;
import com.borland.jb.io.SimpleCharInputStream;
import com.borland.jb.io.SimpleCharOutputStream;
import com.borland.jb.util.FastStringBuffer;
import com.borland.jb.util.LocaleUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Locale;

/**
TextDataFile is derived from DataFile class.
Using TextDataFile Object ,you can load a delimited text file into a DataSet or save an
entire DataSet to a delimited text file. The format of the data is described by a header
file, which is written on save and read on load.
 */
public class TextDataFile extends DataFile implements LoadCancel {
  /**
   * This field is not named serialVersionUID, so serialization does not use it as the class
   * version.
   */
  private static final long serialVersionUID3 = 1L;

  // buffer size
  static private int bufferSize = 16384;
  /**
   * Cleared at the start of each load; the row loop in loadRows stops once it is true.
   */
  private transient boolean loadFinished;
  private String fileName;
  private boolean loadOnOpen;
  private transient DelimitedRecordReader reader;
  /**
   * Parallel to exportColumns. An entry is true when that column's text is written with
   * writeQuoted.
   */
  private transient boolean[] quotedColumns;
  /**
   * Same order as the data set's columns. A null entry means the column is skipped on save.
   */
  private transient Column[] exportColumns;
  private Locale locale;
  private String encoding;
  /**
   * Char 0 means no delimiter, and then no field is quoted.
   */
  private char delimiter;
  private char separator;
  private transient DataRow row;
  private transient StorageDataSet storageDataSet;
  private transient DataSet dataSet;
  /**
   * 1 means ASCII. Any other value means text in the encoding returned by getEncoding.
   */
  private int fileFormat;
  private boolean loadAsInserted;
/**
 * Saves all rows of a data set to a delimited text data source.
 * The rows are written to the outputStream object. If a non-null headerOutputStream
 * is passed in, the header is written to it; otherwise the header is written using
 * the file name of this object.
 * <p>
 @param set      a dataSet from which the data will be exported to the
                    text data source
 @param outputStream   an outputStream to which the rows are written
 @param headerOutputStream a header outputStream to which the header is written, or null
 @throws IOException This exception is thrown if there is an I/O class error.
 */

public void save(DataSet set, OutputStream outputStream, OutputStream headerOutputStream) throws IOException
{
  // Posting before creating the view lets the view see a pending edit on set.
  set.open();
  set.post();
  // Rows are read through a separate view, so moving through rows does not move set's cursor. The
  // view is closed in finally.
  this.dataSet = set.createView();
  this.dataSet.open();

  try {
    dataSet.moveToFirst();
    SimpleCharOutputStream os;
    if (fileFormat == 1) { // ASCII
      os = new AsciiOutputStream(outputStream, bufferSize);
    } else {
      os = new EncodedOutputStream(outputStream, getEncoding(), bufferSize);
    }
    separator = this.separator;
    storageDataSet = dataSet.getStorageDataSet();

    this.row = new DataRow(dataSet);
    exportColumns = dataSet.columnList.getColumnsArray().clone();
    quotedColumns = new boolean[exportColumns.length];
    for (int j = 0; j < exportColumns.length; j++) {
      // columns of type 12 are not exported
      if ((exportColumns[j].dataType != Variant.INPUTSTREAM) && exportColumns[j].isExportable()) {
        if (exportColumns[j].dataType == Variant.STRING) {
          quotedColumns[j] = true;
        }
        // This call is made for its effect. writeRows reads the exportFormatter field directly, so
        // it must be set up here.
        exportColumns[j].getExportFormatter();
      } else {
        exportColumns[j] = null;
      }
    }
    // The header and all rows are written while holding the storage data set's monitor, so other
    // code synchronized on it waits for the whole file.
    synchronized (storageDataSet) {
      // With no header stream, the header goes to a file chosen from the absolute file name, not
      // to outputStream.
      if (headerOutputStream == null) {
        TextFileHeader fileHeader = new TextFileHeader();
        fileHeader.writeHeader(getAbsoluteFileName(), storageDataSet, encoding, fileFormat, locale, delimiter, separator);
      } else {
        TextFileHeader fileHeader = new TextFileHeader();
        fileHeader.writeHeader(headerOutputStream, storageDataSet, encoding, fileFormat, locale, delimiter, separator);
      }
      // writeRows closes os, so it must be the last write.
      writeRows(os);
    }
  }
  finally {
    dataSet.close();
  }
}

/**
 * Writes one line per row. A skipped (null) column writes neither a field nor a separator, and a
 * null value leaves an empty field. Example: with tab as separator, values 1, null, 3 give
 * "1\t\t3"; the same values with the middle column skipped give "1\t3".
 */
private final void writeRows(SimpleCharOutputStream os) throws IOException, DataSetException
{
  try {
    dataSet.moveToFirst();
    int expColLen = exportColumns.length;
    // Indexed by column ordinal. getRowAt refills these variants in place on every pass.
    RowVariant[] buffer = row.getVariants(dataSet.columnList);
    int index = 0;
    while (dataSet.hasCurrentRow()) {
      // index advances with every moveToNext, so it stays the position of the current row.
      storageDataSet.getRowAt(dataSet, index, row);
      int i = 0;
      while (true) {
        Column cd = exportColumns[i];
        if (cd != null && !buffer[cd.ordinal].isNull()) {
          if (exportColumns[i].exportFormatter == null) {}
          Variant v = buffer[cd.ordinal];
          if (!v.isNull()) {
            String text = exportColumns[i].exportFormatter.format(v);
            // Text is wrapped in the delimiter only for columns flagged in quotedColumns, and only
            // when a delimiter is set.
            if (delimiter != (char)0 && quotedColumns[i]) {
              os.writeQuoted(text, delimiter);
            }
            else {
              os.write(text);
            }
          }
        }
        // A separator follows every non-skipped column except the last one in the array.
        if (++i >= expColLen) {
          os.newLine();
          break;
        }
        else if (cd != null) {
          os.write(separator);
        }
      }
      dataSet.moveToNext();
      index++;
    }
  }
  catch (ValidationException ex) {/* ignore */
  }
  // os is closed here, not in save.
  os.close();
}
/**
 * Saves the content of a dataset to a delimited text data source, using the absolute file
 * name specified by the name slot of an object of this class.
 * @param  destinationDataSet from which to export data
 * to the text data source
 @throws IOException if an I/O error occurs
 */

public void saveTo(DataSet destinationDataSet) throws IOException
{
  // Writes this data set to the file named by fileName, and writes the header by path as well.
  // FileOutputStream replaces any existing file.
  save(destinationDataSet, new FileOutputStream(getAbsoluteFileName()), null);
}

/**
 * Fields are assigned in file order to loaded columns only. Skipped columns take no field, which
 * matches the layout writeRows produces.
 */
private final void loadRows(DataSet destinationDataSet, Column[] columns) throws IOException
{
  // Only the first failing field is kept. It is reported after all rows are loaded, and later
  // failures just null their field.
  Exception rvex = null;
  int realValueRow = 0;
  Column realValueCol = null;
  // 1-based number of the record being read, used in the error report.
  int rowCount = 1;
  // Restructure must happen before startLoading hands out the value buffer.
  if (storageDataSet.getNeedsRestructure()) {
    storageDataSet.restructure();
  }
  try {
    int numCols = 0;
    loadFinished = false;
    // Indexed by column ordinal. It is filled for each record and stored by loadRow.
    Variant[] buffer = storageDataSet.startLoading(this, loadAsInserted ? 4 : 8, false);
    Column[] cDesc = new Column[columns.length];
    int columnLen = cDesc.length;
    for (int i = 0; i < cDesc.length; i++) {
      // Header columns are matched to the destination by name, not by position.
      Column thisColumn = destinationDataSet.getColumnByName(columns[i].getColumnName());
      // columns of type 12 are not loaded
      if ((thisColumn.dataType != Variant.INPUTSTREAM) && thisColumn.isExportable()) {
        cDesc[i] = thisColumn;
        cDesc[i].getExportFormatter();
      }
      else {
        cDesc[i] = null;
      }
    }
    destinationDataSet.open();
    int status = 0;
    while (!loadFinished) {
      try {
        do {
          // -2 ends the record, -1 ends the input
          status = reader.readField();
          // Input ended before another field was found. The record is closed without parsing
          // anything.
          if ( (status == -1)
          && ( (reader.length == 0) )) {
            break; //done, empty field happens with delimited record readers at end of file
          }
          // Move past columns that are not loaded, so the field goes to the next loaded column.
          while (numCols < columnLen && cDesc[numCols] == null) {
            numCols += 1;
          }
          // Fields beyond the last loaded column are read and dropped.
          if (numCols < columnLen) {
            Column thisCol = cDesc[numCols];
            // An empty unquoted field becomes null. A quoted empty field, as in "", is parsed as
            // an empty value.
            if (reader.length > 0 || reader.quoted) {
              thisCol.exportFormatter.parseChars(buffer[thisCol.ordinal], reader.buffer, 0, reader.length);
            }
            else { // null field
              buffer[thisCol.ordinal].setNull();
            }
            numCols += 1;
          }
        }
        while (status != -2 && status != -1);
      }
      catch (IOException ie) {
        // I/O errors abort the load, unlike parse errors below.
        throw ie;
      }
      catch (Exception ex) {
        // this or any number of exceptions
        if (rvex == null) {
          rvex = ex; // capture only, need to flush row
          realValueRow = rowCount;
          realValueCol = cDesc[numCols];
        }
        // Unless the field ended the record, continue resumes the same record at the next field,
        // because numCols is not reset.
        buffer[cDesc[numCols].ordinal].setNull(); // null it out
        numCols += 1;
        if (status != -2 && status != -1) {
          continue;
        }
      }
      rowCount += 1;
      // get ready for next row
      if (numCols != columnLen) {
        // Columns with no field in a short record are set to null, so the previous record's values
        // do not carry over.
        for (int j = numCols; j < columnLen; j++){
          if (cDesc[j] != null) {
            buffer[cDesc[j].ordinal].setNull();
          }
        }
      }
      // numCols is 0 only when input ended before the first field of a record; no row is added
      // then.
      if (numCols > 0) {
        storageDataSet.loadRow();
      }
      if (status == -1) {
        break;
      }
      numCols = 0;
    } // while
  } // try
  finally {
    // The reader is closed and loading is ended even when parsing throws.
    reader.close();
    storageDataSet.endLoading();
  }
  if (rvex != null) {
    // Reports the record number and column of the first failing field, after the rows read so far
    // have been stored.
    DataSetException.failColumnValue(rvex, realValueRow, realValueCol);
  }
}
/**
 * Loads rows from a delimited text input stream into the dataset. The format is read
 * from the header input stream, or from the header file if the header stream is null.
 */

public final void load(DataSet destinationDataSet, InputStream inputStream, InputStream headerInputStream) throws IOException
{
  // Must run first. It sets fileFormat, encoding, separator and delimiter from the header, which
  // the stream and reader below depend on.
  Column[] columns = readColumns(destinationDataSet, headerInputStream);
  SimpleCharInputStream is;

  if (fileFormat == 1) { // ASCII
    is = new AsciiInputStream(inputStream, bufferSize);
  }
  else {
    is = new EncodedInputStream(inputStream, getEncoding());
  }
  storageDataSet = destinationDataSet.getStorageDataSet();
  this.dataSet = destinationDataSet;
  reader = new DelimitedRecordReader(is, separator, delimiter);
  // Checked after readColumns, because the header may have added columns to an empty data set.
  if (destinationDataSet.getColumnCount() < 1) {
    DataSetException.failNoCapacity();
  }
  loadRows(destinationDataSet, columns);
}

/**
 * If the destination already has columns, the header is read into a scratch TableDataSet and its
 * columns are merged in. Otherwise the header defines the storage columns directly.
 */
private Column[] readColumns(DataSet destinationDataSet, InputStream headerInputStream) throws IOException
{
  TableDataSet tds = null;
  StorageDataSet ds = null;
  ds = destinationDataSet.getStorageDataSet();

  try {
    TextFileHeader fileHeader = new TextFileHeader();
    if (destinationDataSet.getColumnCount() > 0) {
      tds = new TableDataSet();
      if (headerInputStream != null) {
        fileHeader.readHeader(headerInputStream, tds);
      }
      else {
        fileHeader.readHeader(getAbsoluteFileName(), tds);
      }
    }
    else {
      if (headerInputStream != null) {
        fileHeader.readHeader(headerInputStream, ds);
      }
      else {
        fileHeader.readHeader(getAbsoluteFileName(), ds);
      }
    }
    // Header settings overwrite this object's properties, so a later save reuses them.
    fileFormat = fileHeader.fileFormat;
    encoding = fileHeader.encoding;
    delimiter = fileHeader.delimiter;
    separator = fileHeader.separator;
    if (fileHeader.localeName != null) {
      setLocale(LocaleUtil.parseLocale(fileHeader.localeName));
    }
    // A header locale is applied only when the storage data set has none.
    if (locale != null) {
      if (ds.getLocale() == null) {
        ds.applyLocale(locale);
      }
    }
  }
  catch (IOException ie) {
    ;
  }
  // if here and tds is unset, we go with default format etc
  Column[] columns;
  // tds is null when the destination had no columns or the header failed to read. In that case
  // every storage column is used, in storage order.
  if (tds == null || tds.getColumnCount() < 1) {
    columns = ds.getColumns();
  }
  else {
    // the header's columns are merged into the storage data set
    columns = tds.cloneColumns();
    int colLen = columns.length;
    for (int i = 0; i < colLen; i++) {
      ds.mergeColumn(columns[i]);
    }
  }
  return columns;
}
/**
 * Loads the content of a delimited text data source to a dataset, using the absolute file
 * name specified by the name slot of an object of this class.
 * @param destinationDataSet to which all records from the file are copied.
 @throws IOException If a I/O class error occurs.
 */

public final void loadFrom(DataSet destinationDataSet) throws IOException
{
  // Reads the file named by fileName into the data set. The header is located by path.
  load(destinationDataSet, new FileInputStream(getAbsoluteFileName()), null);
}
/**
 * Get the absolute path of the fileName property
 */
private final String getAbsoluteFileName()
{
  // A relative fileName is resolved against the current working directory. A null fileName makes
  // the File constructor throw NullPointerException.
  File f = new File(fileName);
  return f.getAbsolutePath();
}
/**
 * Set a value which determines whether the text data source file will actually be opened when the DataFile
 * object is in the open state. If the value passed in is false, the data file will
 * not be opened when in the open state. If the value passed in is true, the
 * data file will actually be opened if it is in the open state. The default value for the
 * loadOnOpen slot is true.
 @param loadOnOpen a boolean that determines whether the DataFile class gets loaded on open
 */
public void setLoadOnOpen(boolean loadOnOpen)
{
  this.loadOnOpen = loadOnOpen;
}
/**
 * Checks whether the DataFile should be opened or not when the DataFile is in open state.
 * If the return value equals true the DataFile will actually be opened if it presently is
 * in the open state. Otherwise, if the return value equals false, the DataFile will
 * not actually be opened.
 @return a boolean value that indicates whether the data source should be opened.
 */

public boolean isReady()
{
  return loadOnOpen;
}
/**
 * Gets the name of the specified DataFile.
 @return the name of the entity that the file is associated with
 */
public String getFileName()
{
  return fileName;
}
/**
 * Sets the name of the text file.
 */
public void setFileName(String fileName)
{
  this.fileName = fileName;
}
/**
 * Sets the locale used to format data loaded from the text file.
 * @param locale associated with the text data
 */
public final void setLocale(Locale locale)
{
  this.locale = locale;
}

/**
 * Returns the Locale used to read or write text files to or
 * from a Data Set.
 @return the Locale of the Data Set
 */
public final Locale getLocale()
{
  return locale;
}
public final String getEncoding()
{
  return encoding;
}

public final void setEncoding(String encoding)
{
  this.encoding = encoding;
}
/**
 * Sets the field separator character.
 * A value of "" or null clears the separator.
 @param separator field separator
*/
public final void setSeparator(String separator)
{

  if (separator != null && separator.length() >= 1) {
    this.separator = FastStringBuffer.unescapeChar(separator);
  }
  else {
    this.separator = (char) 0;
  }
}

/**
 * Returns the field separator character.
 @return the field separator
 */
public final String getSeparator()
{
  return FastStringBuffer.toEscapeString(separator);
}

/**
 * Sets the field delimiter character.
 @param delimiter the field delimiter character
 */

public final void setDelimiter(String delimiter)
{
  // Char 0 switches off quoting in writeRows.
  if (delimiter != null && delimiter.length() >= 1) {
    this.delimiter = FastStringBuffer.unescapeChar(delimiter);
  }
  else {
    this.delimiter = (char) 0;
  }
}
/**
 * Returns the field delimiter character.
 @return the field delimiter character
 */

public final String getDelimiter()
{
  return FastStringBuffer.toEscapeString(delimiter);
}
/**
 * Marks any loads as INSERT or APPEND operations.
 * @param loadAsInserted marks the loads as INSERT operations.
 */

public final void setLoadAsInserted(boolean loadAsInserted)
{
  this.loadAsInserted = loadAsInserted;
}

/**
 * Gets the ASCII or encoded format.
 * @return the ENCODED or ASCII format
 */
public final int getFileFormat()
{
  return fileFormat;
}
/**
 * Sets the text data source format to be ASCII or ENCODED. The default is platform dependent.
 * @param format the format required by client code
 */
public final void setFileFormat(int format)
{
  fileFormat = format;
}
public TextDataFile()
{
  // The default format follows System.out's default encoding: ISO-8859-1 gives ASCII, anything
  // else gives encoded.
  String enc = "8859_1";
  try {
    encoding = new OutputStreamWriter(System.out).getEncoding();
  }
  catch (Exception e) {
    encoding = enc;
  }
  if (encoding.equals(enc)) {
    fileFormat = 1; // ASCII
  }
  else {
    fileFormat = 2; // encoded
  }
  // Default file name is relative, so it resolves against the working directory.
  separator = '\t';
  delimiter = '"';
  loadOnOpen = true;
  fileName = "TextDataFile.txt";
}
}
