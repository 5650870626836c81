/*
 * Keeps a table of public holidays as semicolon-separated Tag;Monat;Jahr rows in Feiertage.txt
 * under SeldeNo.workDir, shows it in a JdbTable, and counts days for one month from a shared
 * GregorianCalendar. The constructor sets the calendar, makes sure the file exists, then builds
 * the columns, the text-file binding and the Swing layout. The constructor or setDate fixes the
 * month. getDaysOfMonth, getSaturdays, getSundays and getPublicHolidays each fill a field that
 * getWorkingDays then reads. The Speichern button writes the table back through its adapter into
 * saveData.
 */
package seldeno;

import com.borland.dbswing.JdbNavToolBar;
import com.borland.dbswing.JdbStatusLabel;
import com.borland.dbswing.JdbTable;
import com.borland.dbswing.TableScrollPane;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.SortDescriptor;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.TextDataFile;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

public class WorkCal extends JFrame {
  TextDataFile textFile = new TextDataFile();
  TableDataSet tableData = new TableDataSet();
  /**
   * Cached by getDaysOfMonth and read by getWorkingDays; it stays 0 until getDaysOfMonth has run.
   */
  int daysOfMonth;
  Column yearColumn;
  Column monthColumn;
  Column dayColumn = new Column();
  /**
   * year, month and day are written only by setDate, and month holds the 0-based Calendar value.
   */
  int year;
  int month;
  int day;
  File holidayFile;
  JdbNavToolBar navToolBar;
  JPanel contentPanel;
  JButton saveButton;
  TableScrollPane tableScrollPane;
  JdbStatusLabel statusLabel;
  GregorianCalendar calendar;
  JdbTable table;
  /**
   * Each array has 31 slots, with filled entries first. A 0 marks the end, which getWorkingDays
   * relies on because no real day is 0.
   */
  int[] publicHolidays;
  int[] saturdays;
  int[] sundays;
  /**
   * Static, so one flag is shared by every WorkCal; saveData sets it to true and nothing in this
   * class sets it back.
   */
  static boolean saved = false;

  /**Construct the frame*/
  public WorkCal(Date date) {
    monthColumn = new Column();
    yearColumn = new Column();
    navToolBar = new JdbNavToolBar();
    statusLabel = new JdbStatusLabel();
    tableScrollPane = new TableScrollPane();
    table = new JdbTable();
    saveButton = new JButton();
    calendar = new GregorianCalendar();
    calendar.setTime(date);
    // Runs before initComponents so that Feiertage.txt exists by the time the TextDataFile is
    // pointed at it.
    initHolidayFile();
    try {
      //Component initialization
      initComponents();
    }
    catch(Exception e) {
      // A failure during layout is only printed; the frame is still constructed, possibly without
      // its components.
      e.printStackTrace();
    }
  }

  /**
   * Sets saved only if the write returns without an exception; a failure is printed to stderr
   * and shown to the user in a message.
   */
  void saveData(ActionEvent e) {
    try {
      tableData.getDataFile().saveTo(tableData);
      saved = true;
    }
    catch (Exception ex) {
      System.err.println("Exception: " + ex);
      JOptionPane.showMessageDialog(this, "Die Feiertage konnten nicht gespeichert werden!\n" + ex.getMessage(),
                                    "Speichern fehlgeschlagen", JOptionPane.ERROR_MESSAGE);
    }
  }

  public void setDate(int year, int month, int day)
  {
    this.year = year;
    // Calendar months count from 0, so a month of 3 passed in is stored as 2, which
    // GregorianCalendar reads as March.
    this.month = month - 1;
    this.day = day;
    calendar.set(this.year, this.month, this.day);
  }

  void initHolidayFile() {
    holidayFile = new File(SeldeNo.workDir + "/Feiertage.txt");
    if (! holidayFile.exists())
    {
      // Datei erstellen
      try {
        // Reached only when the file is missing, so existing holiday rows are never overwritten
        // here.
        holidayFile.createNewFile();
      }
      catch (IOException ex) {
      }
    }
  }

  /**
   * Writes year, month (1-based) and day of the calendar into the given array.
   */
  public void getDate(int[] date) {
    date[0] = calendar.get(calendar.YEAR);
    date[1] = calendar.get(calendar.MONTH) + 1;
    date[2] = calendar.get(calendar.DATE);
  }

  /**
   * getDaysOfMonth
   *
   * @return number of days in the current month
   */
  public int getDaysOfMonth() {
    // getActualMaximum accounts for the calendar's month and leap year, so February yields 28 or
    // 29.
    daysOfMonth = calendar.getActualMaximum(calendar.DAY_OF_MONTH);
    return daysOfMonth;
  }

  public int[] getPublicHolidays() {
    // A fresh array on each call, so holidays from a month asked about earlier do not linger;
    // unmatched slots stay 0.
    publicHolidays = new int[31];
    int j = 0;
    // Every row is scanned from the first. A row counts only when both its Jahr and its Monat
    // match the calendar, with the month shifted by one because the column holds 1 to 12.
    tableData.open();
    tableData.moveToFirst();
    for (int i = 0 ; i < tableData.getRowCount() ; i++) {
      // columns: 0 = Tag, 1 = Monat, 2 = Jahr
      if ((tableData.getInt(2) == calendar.get(calendar.YEAR)) &&
          (tableData.getInt(1) == calendar.get(calendar.MONTH) + 1)) {
        publicHolidays[j] = tableData.getInt(0);
        j++;
      }
      tableData.moveToNext();
    }
    return publicHolidays;
  }

  /**
   * getSaturdays
   *
   * @return days of the current month that fall on a Saturday
   */
  public int[] getSaturdays() {
    saturdays = new int[31];
    int i = 0;
    // j starts at 1 and writes slot j - 1, so the first Saturday lands in slot 0.
    int j = 1;
    calendar.set(calendar.DAY_OF_MONTH, i + 1);
    // The bound is re-read on each pass, but only the day changes inside the loop, so the month
    // length stays fixed; for a 30-day month i runs from 0 to 29, covering days 1 to 30.
    while (i < calendar.getActualMaximum(calendar.DAY_OF_MONTH))
    {
      // Moves the shared calendar itself, so after the loop it rests on the last day of the month
      // rather than the day set earlier.
      calendar.set(calendar.DAY_OF_MONTH, i + 1);
      if (calendar.get(calendar.DAY_OF_WEEK) == calendar.SATURDAY)
      {
        // Example: in a 31-day month whose first day is a Saturday, this fills 1, 8, 15, 22 and 29
        // and leaves the rest at 0.
        saturdays[j - 1] = calendar.get(calendar.DATE);
        j++;
      }
      i++;
    }
    return saturdays;
  }

  /**
   * getSundays
   *
   * @return days of the current month that fall on a Sunday
   */
  public int[] getSundays() {
    sundays = new int[31];
    int i = 0;
    int j = 1;
    calendar.set(calendar.DAY_OF_MONTH, i + 1);
    while (i < calendar.getActualMaximum(calendar.DAY_OF_MONTH))
    {
      // Same walk as getSaturdays with SUNDAY as the test; it also leaves the calendar on the
      // month's last day.
      calendar.set(calendar.DAY_OF_MONTH, i + 1);
      if (calendar.get(calendar.DAY_OF_WEEK) == calendar.SUNDAY)
      {
        sundays[j - 1] = calendar.get(calendar.DATE);
        j++;
      }
      i++;
    }
    return sundays;
  }

  /**
   * getWorkingDays
   *
   * @return days of the month minus Saturdays, Sundays and public holidays on other days
   */
  public int getWorkingDays() {
    // Needs getDaysOfMonth, getSaturdays, getSundays and getPublicHolidays run first for the same
    // month, else daysOfMonth is stale or an array is null. Example: 31 days minus 4 Saturdays, 5
    // Sundays and 1 holiday on a weekday gives 21; a holiday on a Saturday or Sunday is not
    // counted out twice.
    int i = daysOfMonth;
    int j = 0;

    while (saturdays[j] > 0) {
      i--;
      j++;
    }

    j = 0;
    while (sundays[j] > 0) {
      i--;
      j++;
    }

    j = 0;
    // The clone is moved to each holiday so that the shared calendar's day is left untouched.
    GregorianCalendar holiday = (GregorianCalendar) calendar.clone();
    // The clone keeps the calendar's year and month, so each weekday tested is the holiday's
    // weekday in the month being counted.
    while (publicHolidays[j] > 0) {
      holiday.set(holiday.DAY_OF_MONTH, publicHolidays[j]);
      if (holiday.get(holiday.DAY_OF_WEEK) != holiday.SATURDAY && holiday.get(holiday.DAY_OF_WEEK) != holiday.SUNDAY)
        i--;
      j++;
    }

    return i;
  }

  /**Component initialization*/
  private void initComponents() throws Exception {
    contentPanel = (JPanel) this.getContentPane();
    // With no layout manager, every component is placed by the setBounds calls below in a column
    // 350 pixels wide.
    contentPanel.setLayout(null);
    yearColumn.setAlignment(34);
    yearColumn.setCaption("Jahr");
    yearColumn.setColumnName("Jahr");
    yearColumn.setDataType(4);
    yearColumn.setMax("9999");
    yearColumn.setMin("0");
    yearColumn.setWidth(5);
    yearColumn.setServerColumnName("NewColumn3");
    yearColumn.setSqlType(0);
    monthColumn.setAlignment(34);
    monthColumn.setCaption("Monat");
    monthColumn.setColumnName("Monat");
    monthColumn.setDataType(4);
    monthColumn.setMax("12");
    monthColumn.setMin("1");
    monthColumn.setWidth(5);
    monthColumn.setServerColumnName("NewColumn2");
    monthColumn.setSqlType(0);
    dayColumn.setAlignment(34);
    dayColumn.setCaption("Tag");
    dayColumn.setColumnName("Tag");
    dayColumn.setDataType(4);
    dayColumn.setMax("31");
    dayColumn.setMin("1");
    dayColumn.setWidth(5);
    dayColumn.setServerColumnName("NewColumn1");
    dayColumn.setSqlType(0);
    tableData.setDataFile(textFile);
    // Rows are kept sorted on Jahr, then Monat, then Tag.
    tableData.setSort(new SortDescriptor("", new String[] {"Jahr", "Monat", "Tag"}, new boolean[] {false, false, false}, null, 16));
    // This order fixes the column ordinals that getPublicHolidays reads; reordering the array
    // would make it compare the wrong fields.
    tableData.setColumns(new Column[] {dayColumn, monthColumn, yearColumn});
    textFile.setEncoding("MacRoman");
    textFile.setFileFormat(1);
    // Same path that initHolidayFile creates, so the two must change together.
    textFile.setFileName(SeldeNo.workDir + "/Feiertage.txt");
    // Fields in each line are split on semicolons, in the column order set above.
    textFile.setSeparator(";");
    statusLabel.setText(" ");
    statusLabel.setBounds(new Rectangle(0, 535, 350, 20));
    table.setDebugGraphicsOptions(0);
    table.setCellSelectionEnabled(true);
    table.setGridColor(Color.black);
    table.setRowSelectionAllowed(false);
    table.setRowHeaderVisible(false);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    table.setSelectionBackground(new Color(139, 178, 228));
    table.setSelectionForeground(Color.black);
    // Binds the grid to tableData, so edits made in the table change the rows that saveData
    // writes.
    table.setDataSet(tableData);
    tableScrollPane.setBounds(new Rectangle(0, 85, 350, 450));
    navToolBar.setBounds(new Rectangle(0, 0, 350, 36));
    navToolBar.setButtonStatePost(4);
    navToolBar.setButtonStateCancel(4);
    navToolBar.setButtonStateDitto(4);
    navToolBar.setButtonStateSave(4);
    navToolBar.setButtonStateRefresh(4);
    this.setContentPane(contentPanel);
    saveButton.setBounds(new Rectangle(22, 45, 94, 29));
    saveButton.setText("Speichern");
    // The adapter calls saveData on this frame for each click.
    saveButton.addActionListener(new WorkCal_WorkCalSaveButton_actionAdapter(this));
    contentPanel.add(navToolBar, null);
    contentPanel.add(statusLabel, null);
    contentPanel.add(tableScrollPane, null);
    contentPanel.add(saveButton, null);
    tableScrollPane.getViewport().add(table, null);
  }
}
