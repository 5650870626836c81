/*
 * Round-trip tests for a ';'-separated TextDataFile over a temporary file. Saved rows, including a
 * name holding the separator and a non-ASCII character, must load back intact. A field that fails
 * to parse as a number must make open throw, yet a second open finds every record with that field
 * null, and an empty file opens with no rows but both columns.
 */
package com.borland.dx.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextDataFileTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  /** A set of a string and an int column over a ';'-separated file, as the program makes them. */
  private TableDataSet dataSet(File file) {
    Column name = new Column();
    name.setColumnName("Name");
    name.setDataType(Variant.STRING);
    Column age = new Column();
    age.setColumnName("Age");
    age.setDataType(4); // int
    TextDataFile textFile = new TextDataFile();
    textFile.setFileFormat(1);
    textFile.setFileName(file.getPath());
    textFile.setSeparator(";");
    TableDataSet set = new TableDataSet();
    set.setColumns(new Column[] {name, age});
    set.setDataFile(textFile);
    return set;
  }

  /**
   * One DataRow is reused across calls: each call overwrites both fields before addRow, and the
   * age is set through a Variant by ordinal 1.
   */
  private void add(TableDataSet set, DataRow row, String name, int age) {
    Variant v = new Variant();
    v.setInt(age);
    row.setString("Name", name);
    row.setVariant(1, v);
    set.addRow(row);
  }

  @Test
  public void savedRowsLoadAgain() throws Exception {
    File file = dir.newFile("Mitarbeiter.txt");
    TableDataSet saved = dataSet(file);
    saved.open();
    DataRow row = new DataRow(saved);
    // The name contains the separator itself, so save and load must keep it as one field.
    add(saved, row, "M\u00fcller; Hans", 30);
    add(saved, row, "Frank", 7);
    saved.getDataFile().saveTo(saved);
    saved.close();

    TableDataSet loaded = dataSet(file);
    loaded.open();
    assertEquals(2, loaded.getRowCount());
    loaded.moveToFirst();
    assertEquals("M\u00fcller; Hans", loaded.getString(0));
    assertEquals(30, loaded.getInt(1));
    loaded.moveToNext();
    assertEquals("Frank", loaded.getString(0));
    assertEquals(7, loaded.getInt(1));
  }

  @Test
  public void unparsableLastFieldLosesNoRecord() throws Exception {
    File file = dir.newFile("Mitarbeiter.txt");
    TableDataSet saved = dataSet(file);
    saved.open();
    saved.getDataFile().saveTo(saved);
    saved.close();
    // Replaces the saved file with two raw records; "x" in the int Age field of the first must
    // fail to parse.
    Files.write(file.toPath(), "Frank;x\nAnna;5\n".getBytes("ISO-8859-1"));

    TableDataSet loaded = dataSet(file);
    try {
      loaded.open();
      fail("x loaded as a number");
    }
    catch (DataSetException expected) {
    }
    // The second open must succeed with both records present: Frank with a null Age and Anna with
    // 5, so the bad field drops neither its own record nor the next.
    loaded.open(); // the rows read stay in the store
    assertEquals(2, loaded.getRowCount());
    loaded.moveToFirst();
    assertEquals("Frank", loaded.getString(0));
    assertEquals(true, loaded.isNull("Age"));
    loaded.moveToNext();
    assertEquals("Anna", loaded.getString(0));
    assertEquals(5, loaded.getInt(1));
  }

  @Test
  public void emptyFileLoadsNoRows() throws Exception {
    TableDataSet set = dataSet(dir.newFile("Services.txt"));
    set.open();
    assertEquals(0, set.getRowCount());
    assertEquals(2, set.getColumnCount());
  }
}
