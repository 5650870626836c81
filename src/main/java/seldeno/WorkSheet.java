/*
 * Keeps one month's work plan in a TableDataSet saved to a semicolon-separated text file, with one
 * row per employee, nine fixed columns and then one column per day of the month. openSheet or
 * loadSheet must run first: they set the month, year and working days, rebuild rowData from
 * employees and hourValues from services, define the columns, seed the rows of a new file and
 * attach the column painters. fillRowHours turns one row's day codes into leave, sick and hour
 * tallies, writes them to the output row and to employees, and refreshes the per-day totals in
 * dailyHours and dailyTotals. setDayMarks and setPublicHolidays fill the day sets that the
 * paintDay methods read, refreshData brings existing rows in line with a changed employee list,
 * and exportHtml hands the visible columns to GenerateHTML.
 */
package seldeno;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.CustomPaintSite;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.SortDescriptor;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.TextDataFile;
import com.borland.dx.dataset.Variant;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.TooManyListenersException;

public class WorkSheet {
    /**
     * Set by loadSheet to Mitarbeiter.txt in the work directory. A length of zero, which
     * File.length also returns for a missing file, stops loadSheet before any column is defined.
     */
    File employeeFile;
    Column freeDaysColumn;
    /**
     * Configured in defineColumns with the sheet's file name and ";" as separator, then attached
     * to dataSet so that saveTo and open read and write the same file.
     */
    TextDataFile dataFile = new TextDataFile();
    /**
     * Hidden column holding each employee's key as text. refreshData parses it with
     * Integer.parseInt, so a value that is not an integer throws there.
     */
    Column keyColumn;
    Column workTypeColumn;
    Column employeeColumn;
    Column actualHoursColumn;
    Column targetHoursColumn;
    /**
     * The 31 day columns are named T1 to T31. T29, T30 and T31 are configured and added to dataSet
     * only when daysInMonth is larger than 28, 29 and 30.
     */
    Column day1Column;
    Column day10Column;
    Column day11Column;
    Column day12Column;
    Column day13Column;
    Column day14Column;
    Column day15Column;
    Column day16Column;
    Column day17Column;
    Column day18Column;
    Column day19Column;
    Column day2Column;
    Column day20Column;
    Column day21Column;
    Column day22Column;
    Column day23Column;
    Column day24Column;
    Column day25Column;
    Column day26Column;
    Column day27Column;
    Column day28Column;
    Column day29Column;
    Column day3Column;
    Column day30Column;
    Column day31Column;
    Column day4Column;
    Column day5Column;
    Column day6Column;
    Column day7Column;
    Column day8Column;
    Column day9Column;
    Column vacationColumn;
    Column overtimeColumn;
    /**
     * One row per employee. Its columns are replaced each time defineColumns runs, so the column
     * count follows the current month's length.
     */
    TableDataSet dataSet = new TableDataSet();
    /**
     * The month's sheet file, created empty by openSheet or loadSheet when it does not exist yet.
     */
    File sheetFile;
    Column extraHoursColumn;
    /**
     * The layout is [field][employee]: 0 is the name, 1 the type, 4 the hours and 5 the integer
     * Key. A null name ends the list. The array is replaced by employees.buildNamesArray when a
     * sheet is opened or loaded.
     */
    String[][] rowData = new String[43][200];
    Employees employees;
    Services services;
    String[][] cellText = new String[5][50];
    /**
     * Loop cursor shared by setDayMarks and setPublicHolidays; each loop sets it to 0 before it
     * starts.
     */
    int index;
    /**
     * Besides naming the sheet file, fillRowHours passes this value plus fixed offsets (6, 30, 42,
     * 54, 66 and 78) to the employees methods it calls.
     */
    int month;
    /**
     * Static, so every WorkSheet shares the year set by the most recent openSheet or loadSheet.
     */
    static int year;
    /**
     * True only between creating an empty sheet file and writing its first rows; both open paths
     * set it back to false after saving.
     */
    boolean newFile;
    /**
     * Set to true by loadSheet when the employee file is empty; within this class only the
     * constructor sets it to false.
     */
    boolean noEmployeeData;
    GenerateHTML htmlGenerator;
    /**
     * Decides whether T29 to T31 exist, and is passed on to WorkSheetFrame.fillRow and
     * GenerateHTML.
     */
    int daysInMonth;
    /**
     * Divisor for the S-day share in fillRowHours and multiplier in cellHours for P workers.
     * Because the division is in double, a value of 0 makes the S share infinite, or NaN when the
     * norm is also 0.
     */
    int workingDays;
    /**
     * Positive day numbers; the first value of 0 or less ends the list, so the array must contain
     * one.
     */
    int[] holidayDays;
    /**
     * Day number as Integer mapped to Boolean true. Only the keys are read, by containsKey in the
     * paintDay methods.
     */
    Hashtable holidays;
    int[] freeDayList;
    Hashtable freeDays;
    /**
     * Filled by services.loadServices. Keys are Integer codes typed into the day cells; values are
     * turned into hours through toString and Double.parseDouble.
     */
    Hashtable hourValues;
    /**
     * Indexed [day - 1][employee row], for 31 days and 200 employees. Each fillRowHours call
     * rewrites one employee's entries, and dailyTotals is the per-day sum over all 200 rows.
     */
    double[][] dailyHours = new double[31][200];
    double[] dailyTotals = new double[31];
    int[] lockedDayList;
    Hashtable lockedDays;

    /**
     * Every Column is created once here and then reconfigured by each defineColumns call, so the
     * painters that attachColumnPainters adds stay on the same objects across months. The
     * employees and services helpers are also owned by this instance.
     */
    public WorkSheet() {
        noEmployeeData = false;
        employeeColumn = new Column();
        workTypeColumn = new Column();
        vacationColumn = new Column();
        freeDaysColumn = new Column();
        targetHoursColumn = new Column();
        actualHoursColumn = new Column();
        overtimeColumn = new Column();
        extraHoursColumn = new Column();
        day1Column = new Column();
        day2Column = new Column();
        day3Column = new Column();
        day4Column = new Column();
        day5Column = new Column();
        day6Column = new Column();
        day7Column = new Column();
        day8Column = new Column();
        day9Column = new Column();
        day10Column = new Column();
        day11Column = new Column();
        day12Column = new Column();
        day13Column = new Column();
        day14Column = new Column();
        day15Column = new Column();
        day16Column = new Column();
        day17Column = new Column();
        day18Column = new Column();
        day19Column = new Column();
        day20Column = new Column();
        day21Column = new Column();
        day22Column = new Column();
        day23Column = new Column();
        day24Column = new Column();
        day25Column = new Column();
        day26Column = new Column();
        day27Column = new Column();
        day28Column = new Column();
        day29Column = new Column();
        day30Column = new Column();
        day31Column = new Column();
        keyColumn = new Column();
        freeDays = new Hashtable();
        lockedDays = new Hashtable();
        holidays = new Hashtable();
        hourValues = new Hashtable();
        employees = new Employees();
        services = new Services();
    }

    void paintNegativeValue(DataSet data, Column column, int row, Variant
                            variant1, CustomPaintSite customPaintSite) {
        // An empty cell paints nothing. Otherwise the text must be a whole number: a value below
        // zero turns the cell red, and text such as "1.5" throws NumberFormatException to the
        // caller.
        if (!variant1.getString().equals("")) {
            if (Integer.parseInt(variant1.getString()) < 0) {
                customPaintSite.setBackground(Color.RED);
            }
        }
    }

    /**
     * Acts only on the column captioned "SI". The display row is used directly as an index into
     * rowData, so rows must be in rowData's order. Rows at or past the row count of
     * employees.employeeDataSet are painted white. Others turn red when the hours exceed the target
     * from cellHours.
     */
    void paintActualHours(DataSet dataSet1, Column column, int row, Variant
                          variant, CustomPaintSite customPaintSite) {
        double targetHours;

        // Empty cells keep their normal colours.
        if (!variant.getString().equals("")) {
            if (column.getCaption().equals("SI")) {
                if (row < employees.employeeDataSet.getRowCount()) {
                    // The target comes from rowData rather than the StundenSoll cell, so for a P
                    // worker 40 with 20 working days gives a target of 160.0.
                    targetHours = cellHours(4, row);
                    // The cell text must parse as a double; for example "172.5" against a target
                    // of 160.0 turns red.
                    if (Double.parseDouble(variant.getString()) >
                        targetHours)
                        customPaintSite.setBackground(Color.RED);
                } else {
                    // Rows beyond the employee count get a white background.
                    customPaintSite.setBackground(Color.WHITE);
                }
            }
        }
    }

    /**
     * Orange marks a free or locked day. The holiday check runs second, so green wins when a day
     * is both. The keys are Integer day numbers filled by setDayMarks and setPublicHolidays, and
     * every paintDay method follows this pattern.
     */
    void paintDay10(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(10)) | lockedDays.containsKey(new Integer(10)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(10)))
            customPaintSite.setBackground(Color.GREEN);
    }

    /**
     * The colour depends only on the day, so every row of the T11 column gets the same background.
     * The other paintDay methods differ only in the day number they look up.
     */
    void paintDay11(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(11)) | lockedDays.containsKey(new Integer(11)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(11)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay12(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(12)) | lockedDays.containsKey(new Integer(12)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(12)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay13(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(13)) | lockedDays.containsKey(new Integer(13)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(13)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay14(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(14)) | lockedDays.containsKey(new Integer(14)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(14)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay15(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(15)) | lockedDays.containsKey(new Integer(15)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(15)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay16(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(16)) | lockedDays.containsKey(new Integer(16)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(16)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay17(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(17)) | lockedDays.containsKey(new Integer(17)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(17)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay18(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(18)) | lockedDays.containsKey(new Integer(18)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(18)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay19(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(19)) | lockedDays.containsKey(new Integer(19)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(19)))
            customPaintSite.setBackground(Color.GREEN);
    }

    /**
     * Nothing here reads the column argument, so the day number in each paintDay method must match
     * the column its adapter is attached to in attachColumnPainters.
     */
    void paintDay1(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(1)) | lockedDays.containsKey(new Integer(1)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(1)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay20(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(20)) | lockedDays.containsKey(new Integer(20)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(20)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay21(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(21)) | lockedDays.containsKey(new Integer(21)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(21)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay22(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(22)) | lockedDays.containsKey(new Integer(22)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(22)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay23(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(23)) | lockedDays.containsKey(new Integer(23)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(23)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay24(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(24)) | lockedDays.containsKey(new Integer(24)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(24)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay25(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(25)) | lockedDays.containsKey(new Integer(25)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(25)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay26(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(26)) | lockedDays.containsKey(new Integer(26)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(26)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay27(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(27)) | lockedDays.containsKey(new Integer(27)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(27)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay28(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(28)) | lockedDays.containsKey(new Integer(28)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(28)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay29(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(29)) | lockedDays.containsKey(new Integer(29)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(29)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay2(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(2)) | lockedDays.containsKey(new Integer(2)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(2)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay30(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(30)) | lockedDays.containsKey(new Integer(30)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(30)))
            customPaintSite.setBackground(Color.GREEN);
    }

    /**
     * Day 31 is looked up even in shorter months; no T31 column is added to dataSet then, so it
     * only paints when the month has 31 days.
     */
    void paintDay31(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(31)) | lockedDays.containsKey(new Integer(31)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(31)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay3(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(3)) | lockedDays.containsKey(new Integer(3)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(3)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay4(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(4)) | lockedDays.containsKey(new Integer(4)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(4)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay5(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(5)) | lockedDays.containsKey(new Integer(5)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(5)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay6(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(6)) | lockedDays.containsKey(new Integer(6)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(6)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay7(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(7)) | lockedDays.containsKey(new Integer(7)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(7)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay8(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(8)) | lockedDays.containsKey(new Integer(8)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(8)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintDay9(DataSet dataSet, Column column, int row, Variant variant, CustomPaintSite customPaintSite) {
        if (freeDays.containsKey(new Integer(9)) | lockedDays.containsKey(new Integer(9)))
            customPaintSite.setBackground(Color.ORANGE);
        if (holidays.containsKey(new Integer(9)))
            customPaintSite.setBackground(Color.GREEN);
    }

    void paintNegativeHours(DataSet dataSet, Column column, int
                            row, Variant variant, CustomPaintSite customPaintSite) {
        // Same check as paintNegativeValue: empty text is skipped and a non-integer value throws
        // NumberFormatException.
        if (!variant.getString().equals("")) {
            if (Integer.parseInt(variant.getString()) < 0) {
                customPaintSite.setBackground(Color.RED);
            }
        }
    }

    /**
     * Computes one employee row's monthly figures from its day cells, which start at index 9. The
     * employee is found by name in rowData, each day code is tallied by the row's MATyp, the
     * results go to wrkRow and to employees, and at the end all rows' day hours are summed and
     * sent to WorkSheetFrame.fillRow. A MATyp other than F, A or P skips the tally but still
     * reaches the totals.
     */
    void fillRowHours(ReadRow readRow1, DataRow wrkRow, boolean refresh) {
        int lastCol;
        int column;
        int dayCount;
        int row;
        String dayVals[];

        int leaveDays = 0;
        int sickDays = 0;
        double norm = 0;
        double actualHours = 0;
        double ut = 0;
        double zSt = 0;
        double absence = 0;
        boolean known = false;
// Index of the last day column; for a 31-day month the dataSet has 40 columns, so this is 39.
lastCol = readRow1.getColumnCount() - 1;
        // T1 sits at index 9, after the nine fixed columns Mitarbeiter, MATyp, Urlaub, Freie_Tage,
        // StundenSoll, StundenIst, Ueberstunden, Zusatzstunden and Key that defineColumns puts
        // first.
        column = 9;
        dayCount = 0;
        row = 0;
        // One slot per day column: 40 - 9 gives 31 slots for a 31-day month, 37 - 9 gives 28 for
        // February without T29.
        dayVals = new String[readRow1.getColumnCount() - column];
        // Types F and A use the same rules: empty, A and X cells count nothing, K counts a sick
        // day, U a leave day, S credits a share of the norm, and any other text is read as an
        // integer code into hourValues.
        if (readRow1.getStringByName("MATyp").equals("F")) {
            // Finds the employee by name in rowData[0], stopping at the first null. If several
            // names match, the last one wins. With no match, row stays 0 and norm stays 0, so the
            // day values are stored under row 0, but no employee's figures are written.
            for (int j = 0; rowData[0][j] != null; j++)
            if (rowData[0][j].equals(readRow1.getString(0))) {
                row = j;
                norm = cellHours(4, j);
                known = true;
            }
           // Runs once per day column, so dayCount is both the day index and the slot in dayVals.
           while (column <= lastCol) {
                // The employee's hours for the day and the day's total are reset before the cell
                // is read, so a cell changed to a code with no hours drops its old value.
                dailyHours[dayCount][row] = 0.0;
                dailyTotals[dayCount] = 0.0;
                dayVals[dayCount] = readRow1.getString(column);
                try {
                    if (!dayVals[dayCount].equals("") && !dayVals[dayCount].equals("A")) {
                        if (dayVals[dayCount].equals("K")) {
                            // Sick days are only counted here; they add no hours for F and A
                            // workers.
                            sickDays++;
                        } else if (dayVals[dayCount].equals("S")) {
                            // An "S" day credits the daily share of the norm, rounded to two
                            // decimals. For example, norm 150 with workingDays 20 gives 7.5.
                            actualHours += (Math.rint(norm / workingDays * 100)) / 100;
                        } else if (dayVals[dayCount].equals("U")) {
                            // Leave days are only counted here and passed to employees after the
                            // loop.
                            leaveDays++;
                        } else if (!dayVals[dayCount].equals("X")) {
                            // A cell "3" adds hourValues' value for key 3. A code missing from
                            // hourValues adds nothing, and text that is not an integer throws
                            // NumberFormatException, which the catch below turns into a skipped
                            // day.
                            if (hourValues.containsKey(new Integer(Integer.parseInt(dayVals[dayCount])))) {
                                actualHours += Double.parseDouble(hourValues.get(new Integer(Integer.parseInt(dayVals[dayCount]))).toString());
                                // The same value is stored per day so the totals at the end
                                // include it.
                                dailyHours[dayCount][row] = Double.parseDouble(hourValues.get((new Integer
                                        (Integer.parseInt(dayVals[dayCount])))).toString());
                                if ((actualHours - norm) >= 0) {
                                    ut = actualHours - norm;
                                    ut = (Math.rint(ut * 100)) / 100;
                                }
                            }
                        }
                    }
                } catch (NumberFormatException nfe) {
                }
                column++;
                dayCount++;
            }
            // Employee figures are written only when the name was found, while StundenIst below is
            // always set.
            if (known) {
                // The leave count goes to employees with month + 6, and the returned text becomes
                // the Urlaub cell.
                wrkRow.setString("Urlaub", employees.addHolidayToEmployeeDataSetAndReturnRemainingLeave(leaveDays, row, month + 6));
                // Sick days go to employees with month + 66 and hours with month + 78, for F and A
                // as for P.
                employees.addHolidayToEmployeeDataSet(sickDays, row, month + 66);
                employees.addOvertimeToEmployeeDataSet(actualHours, row, month + 78);
            }
            // String.valueOf prints the double as is, so 160 hours shows as "160.0".
            wrkRow.setString("StundenIst", String.valueOf(actualHours));
        } else if (readRow1.getStringByName("MATyp").equals("A")) {
            for (int j = 0; rowData[0][j] != null; j++)
            if (rowData[0][j].equals(readRow1.getString(0))) {
                row = j;
                norm = cellHours(4, j);
                known = true;
            }
            while (column <= lastCol) {
                dailyHours[dayCount][row] = 0.0;
                dailyTotals[dayCount] = 0.0;
                dayVals[dayCount] = readRow1.getString(column);
                try {
                    if (!dayVals[dayCount].equals("") && !dayVals[dayCount].equals("A")) {
                        if (dayVals[dayCount].equals("K")) {
                            sickDays++;
                        } else if (dayVals[dayCount].equals("S")) {
                            actualHours += (Math.rint(norm / workingDays * 100)) / 100;
                        } else if (dayVals[dayCount].equals("U")) {
                            leaveDays++;
                        } else if (!dayVals[dayCount].equals("X")) {
                            if (hourValues.containsKey(new Integer(Integer.parseInt(dayVals[dayCount])))) {
                                actualHours += Double.parseDouble(hourValues.get(new Integer(Integer.parseInt(dayVals[dayCount]))).toString());
                                dailyHours[dayCount][row] = Double.parseDouble(hourValues.get((new Integer
                                        (Integer.parseInt(dayVals[dayCount])))).toString());
                                if ((actualHours - norm) >= 0) {
                                    ut = actualHours - norm;
                                    ut = (Math.rint(ut * 100)) / 100;
                                }
                            }
                        }
                    }
                } catch (NumberFormatException nfe) {
                }
                column++;
                dayCount++;
            }
            if (known) {
                wrkRow.setString("Urlaub", employees.addHolidayToEmployeeDataSetAndReturnRemainingLeave(leaveDays, row, month + 6));
                employees.addHolidayToEmployeeDataSet(sickDays, row, month + 66);
                employees.addOvertimeToEmployeeDataSet(actualHours, row, month + 78);
            }
            wrkRow.setString("StundenIst", String.valueOf(actualHours));
        }

        else if (readRow1.getStringByName("MATyp").equals("P")) {
            // Type P differs from F and A: A, K and S cells each change the hours by a fixed 8,
            // and an overtime figure is computed after the loop.
            for (int j = 0; rowData[0][j] != null; j++)
            if (rowData[0][j].equals(readRow1.getString(0))) {
                row = j;
                norm = cellHours(4, j);
                known = true;
            }
            while (column <= lastCol) {
                dailyHours[dayCount][row] = 0.0;
                dailyTotals[dayCount] = 0.0;
                dayVals[dayCount] = readRow1.getString(column);
                try {
                    // For P workers every non-empty cell counts. "A" subtracts 8 hours from
                    // absence, "K" and "S" each credit 8 hours, and "K" is also counted as a sick day.
                    if (!dayVals[dayCount].equals("")) {
                        if (dayVals[dayCount].equals("A")) {
                            // absence only grows more negative: two A days give -16.0.
                            absence -= 8.0;
                        } else if (dayVals[dayCount].equals("K")) {
                            actualHours += 8.0;
                            sickDays++;
                        } else if (dayVals[dayCount].equals("S")) {
                            // Unlike F and A, an S day credits a fixed 8 hours here instead of a
                            // share of the norm.
                            actualHours += 8.0;
                        } else if (dayVals[dayCount].equals("U")) {
                            leaveDays++;
                        } else if (!dayVals[dayCount].equals("X")) {
                            // Numeric codes work as for F and A: looked up in hourValues and added
                            // both to the total and to that day's slot.
                            if (hourValues.containsKey(new Integer(Integer.parseInt(dayVals[dayCount])))) {
                                actualHours += Double.parseDouble(hourValues.get(new Integer(Integer.parseInt(dayVals[dayCount]))).toString());
                                dailyHours[dayCount][row] = Double.parseDouble(hourValues.get((new Integer
                                        (Integer.parseInt(dayVals[dayCount])))).toString());
                            }
                        }
                    }
                } catch (NumberFormatException nfe) {
                }
                column++;
                dayCount++;
            }
            // ut is the excess over norm once every day is counted, K and S days included.
            if ((actualHours - norm) >= 0) {
                ut = actualHours - norm;
                ut = (Math.rint(ut * 100)) / 100;
            }
            // An empty Zusatzstunden cell leaves zSt at 0, and text that is not a number also
            // leaves it at 0 through the catch.
            if (!readRow1.getStringByName("Zusatzstunden").equals("")) {
                try {
                    zSt = Double.parseDouble(readRow1.getStringByName("Zusatzstunden"));
                } catch (NumberFormatException nfe) {
                }
            }
            if (known) {
                wrkRow.setString("Urlaub", employees.addHolidayToEmployeeDataSetAndReturnRemainingLeave(leaveDays, row, month + 6));
                // The excess over norm, the extra hours and the absence figure go to employees
                // with month + 30, month + 42 and month + 54; the returned text becomes the
                // Ueberstunden cell, which only this branch writes.
                wrkRow.setString("Ueberstunden", employees.addOvertimeToEmployeeDataSetAndReturnNewOvertimeValue(ut, row, month + 30, zSt, month + 42, absence,
                                                                     month + 54));
                employees.addHolidayToEmployeeDataSet(sickDays, row, month + 66);
                employees.addOvertimeToEmployeeDataSet(actualHours, row, month + 78);
            }
            wrkRow.setString("StundenIst", String.valueOf(actualHours));
        }
int columnSum = dailyHours[0].length; // every employee row, not the column count
        // Each day's total adds every row, not just this employee's. For example, 8.0 for one
        // employee and 6.5 for another on day 3 give dailyTotals[2] of 14.5, because rows not
        // recomputed now keep their last values in dailyHours.
        for (int rowCount = 0; rowCount < columnSum; rowCount++)
        for (int dayCt = 0; dayCt < 31; dayCt++) {
            dailyTotals[dayCt] = dailyTotals[dayCt] + dailyHours[dayCt][rowCount];
        }
        // All 31 totals are handed over together with the month length.
        WorkSheetFrame.fillRow(dailyTotals, daysInMonth);
    }

    /**
     * Returns rowData[col][row] as hours. For P workers the value is divided by 5, multiplied by
     * workingDays and rounded to two decimals, so 40 with 20 days gives 160.0. Text that is not a
     * number throws NumberFormatException.
     */
    double cellHours(int col, int row) {
        double value = 0.0;
        if (rowData[1][row].equals("P")) {
            value = (Math.rint((Double.parseDouble(rowData[col][row]) / 5) * workingDays * 100)) / 100;
        } else {
            value = Double.parseDouble(rowData[col][row]);
        }
        return value;
    }

    /**
     * Switches the sheet to another month. It sets the month values, may switch employees to the
     * previous year, rebuilds rowData and hourValues, opens or creates the month's file, redefines
     * the columns and calc listener, and then either seeds a new file or reconciles an existing
     * one through refreshData before attaching the painters.
     */
    public void openSheet(int daysMonth, int workDays, int yearNum, int monthNum) {
        daysInMonth = daysMonth;
        workingDays = workDays;
        year = yearNum;
        month = monthNum;
        // As in loadSheet: once next year's January exists, October to December work on the VJ_ columns.
        if (month >= 10 && new File(SeldeNo.workDir + "/WorkPlan" + (year + 1) + "1.txt").exists())
            employees.previousYearMode = employees.changeIntoPreviousYear = true;
        // rowData must be rebuilt before cellHours runs below, since both the names and the hours
        // are read from it.
        rowData = employees.buildNamesArray();
        // Service hours are reloaded so fillRowHours looks up codes against the current values.
        services.loadServices(hourValues);
        // logic to open correct month's worksheet file, or create new file
        int row = 0;
        int column = 0;
        // The name joins year and month without a separator, so 2004 and 3 give
        // WorkPlan20043.txt. loadSheet and defineColumns build the same name.
        sheetFile = new File(SeldeNo.workDir + "/WorkPlan" + String.valueOf(year) + String.valueOf(month)
                             + ".txt");
        // An existing file is kept as it is and read through the data file when dataSet opens.
        if (sheetFile.exists()) {
            newFile = false;
        } else {
            // If creation throws, the exception is swallowed and newFile keeps whatever value it
            // had before.
            try {
                sheetFile.createNewFile();
                newFile = true;
            } catch (IOException ioe) {
            }
        }
        // The listener left from the previous month is removed so that the add below does not meet
        // an existing one, which that add signals with TooManyListenersException.
        dataSet.removeCalcFieldsListener(dataSet.getCalcFieldsListener());

        // The dataSet is closed and its columns cleared so defineColumns can rebuild them for the
        // new month's length.
        dataSet.close();
        dataSet.setColumns(new Column[] {});
        try {
            // A failure here is only printed; the method carries on with whatever columns were
            // set.
            defineColumns();
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        try {
            // A new adapter bound to this instance is registered after the columns exist.
            dataSet.addCalcFieldsListener(new WorkSheet_WorkSheetDataSet_calcFieldsAdapter(this));
        } catch (TooManyListenersException tml) {
        }

        if (newFile) {
            dataSet.open();
            dataSet.moveToFirst();
            // One row is added per employee name until the first null entry in rowData.
            while (rowData[0][row] != null) {
                dataSet.addRow(new DataRow(dataSet));
                dataSet.moveToFirst();
                // Only fields 0, 1, 4 and 5 of rowData are copied. Field 5 holds the key but
                // dataSet index 5 is StundenIst, so the key is written by the column name Key
                // instead.
                for (; column <= 5; column++) {
                    if (column == 0 | column == 1) {
                        dataSet.setString(column, rowData[column][row]);
                    } else if (column == 4) {
                        // The StundenSoll cell receives cellHours, so a P worker's weekly figure
                        // is stored already scaled to the month.
                        dataSet.setString(column, String.valueOf(cellHours(column, row)));
                    } else if (column == 5) {
                        dataSet.setString("Key", rowData[column][row]);
                    }
                }
                row++;
                column = 0;
                dataSet.moveToFirst();
            }
            row = 0;
            try {
                // Writes the seeded rows into the new text file; a failure is only printed to
                // standard error.
                dataSet.getDataFile().saveTo(dataSet);
            } catch (Exception exc) {
                System.err.println("Exception: " + exc);
            }
newFile = false;
        } else {
            // Setting saved forces refreshData to run its full pass, so the stored rows are
            // matched against the current employee list.
            employees.saved = true;
            refreshData();
        }
        // Adds painters on every open, attaching them to the same Column objects each time.
        attachColumnPainters();
    }
    /**
     * Copies the visible columns of every row into a table for GenerateHTML. Hidden columns
     * (MATyp, Freie_Tage, Key) are dropped and later columns shift left. The table holds 200 rows,
     * as many employees as buildNamesArray, and 40 columns, which nine fixed columns plus 31 days
     * fill exactly.
     */
    public void exportHtml() throws IOException {
        // This local array shadows the field of the same name.
        String[][] cellText = new String[200][40];
        String[] columnHeaders = new String[40];
        int column = 0;
        int row = 0;
        int invisColumnCount = 0;
        int dispColumnCount = 0;
        int maxColumn = dataSet.getColumnCount() - 1;
        int maxRow = dataSet.getRowCount() - 1;
        for (; column <= maxColumn; column++) {
            // Hidden columns are those given setVisible(0) in defineColumns.
            if (dataSet.getColumn(column).getVisible() == 0) {
                invisColumnCount++;
            } else {
                // Headers shift left past hidden columns: MATyp at index 1 is hidden, so Urlaub at
                // index 2 lands in slot 1, and after Freie_Tage StundenSoll at index 4 lands in
                // slot 2.
                columnHeaders[column - invisColumnCount] = dataSet.getColumn(column).getCaption();
            }
        }
        // The hidden count from the header pass is kept here because the row pass below resets
        // invisColumnCount for every row.
        int hiddenColumnCount = invisColumnCount;
        column = 0;
        invisColumnCount = 0;
        // Rows are read in the dataSet's current sort order.
        dataSet.moveToFirst();
        for (; row <= maxRow; row++) {
            for (; column <= maxColumn; column++) {
                if (dataSet.getColumn(column).getVisible() == 0) {
                    invisColumnCount++;
                } else {
                    // Each cell uses the same left shift as the headers, so cell and header slots
                    // match.
                    cellText[row][column - invisColumnCount] = dataSet.getString(column);
                }
            }
            // Both counters start over for each row.
            column = 0;
            invisColumnCount = 0;
            dataSet.moveToNext();
        }
        // For a 31-day month maxColumn is 39 and three columns are hidden, giving 36, the index of
        // the last visible column in each row of cellText.
        dispColumnCount = (maxColumn - hiddenColumnCount);
        htmlGenerator = new GenerateHTML();
        // maxRow is passed as the last row index, not the row count.
        htmlGenerator.writeWorkPlan(columnHeaders, cellText, maxRow, dispColumnCount, daysInMonth, freeDays, lockedDays,
                                    holidays, month, year);
    }

    /**
     * Loads the month's sheet. Unlike openSheet, it neither removes a previous calc listener nor
     * clears the columns first, and an existing file is opened as stored without going through
     * refreshData. If the employee file is empty or missing, only noEmployeeData is set and no
     * column, listener or painter is set up.
     */
    public void loadSheet(int daysMonth, int workDays, int yearNum, int monthNum) {
        int row = 0;
        int column = 0;
        int nextYear = 0;
        daysInMonth = daysMonth;
        workingDays = workDays;
        year = yearNum;
        month = monthNum;
// The following year is needed to look for its January sheet.
nextYear = year + 1;
        // As in openSheet, rowData and hourValues are rebuilt before any row is seeded.
        rowData = employees.buildNamesArray();
        services.loadServices(hourValues);
        sheetFile = new File(SeldeNo.workDir + "/WorkPlan" + String.valueOf(year) + String.valueOf(month) + ".txt");
        // The employee file's size decides whether anything else happens.
        employeeFile = new File(SeldeNo.workDir + "/Mitarbeiter.txt");
        if (employeeFile.length() > 0) {
            if (sheetFile.exists()) {
                // For month 10 to 12, an existing sheet plus a WorkPlan file for year + 1
                // with month 1 sets both year flags on employees.
                if ((month == 10) | (month == 11) | (month == 12)) {
                    if (new File(SeldeNo.workDir + "/WorkPlan" + String.valueOf(nextYear) + "1.txt").exists()) {
                        employees.previousYearMode = true;
                        employees.changeIntoPreviousYear = true;
                    }
                }
                // An existing sheet is not reseeded.
                newFile = false;
            } else {
                try {
                    // A failed creation is swallowed, leaving newFile unchanged.
                    sheetFile.createNewFile();
                    newFile = true;
                } catch (IOException ioe) {
                }
            }

            // specify column properties, widths and the dataSet's columns

            try {
                // A failure is only printed, and the method carries on to open the dataSet.
                defineColumns();
            } catch (Exception exc) {
                exc.printStackTrace();
            }

            // add event "listener" for tableDataSet calculatedFields
            try {
                dataSet.addCalcFieldsListener(new WorkSheet_WorkSheetDataSet_calcFieldsAdapter(this));
            } catch (TooManyListenersException tml) {
            }

            // Seeds a new file exactly as openSheet does: name and type, StundenSoll from
            // cellHours and the key by column name, then one save.
            if (newFile) {
                dataSet.open();
                dataSet.moveToFirst();
                while (rowData[0][row] != null) {
                    dataSet.addRow(new DataRow(dataSet));
                    dataSet.moveToFirst();
                    for (; column <= 5; column++) {
                        if (column == 0 | column == 1) {
                            dataSet.setString(column, rowData[column][row]);
                        } else if (column == 4) {
                            dataSet.setString(column, String.valueOf(cellHours(column, row)));
                        } else if (column == 5) {
                            dataSet.setString("Key", rowData[column][row]);
                        }
                    }
                    row++;
                    column = 0;
                    dataSet.moveToFirst();
                }
                row = 0;
                try {
                    dataSet.getDataFile().saveTo(dataSet);
                } catch (Exception exc) {
                    System.err.println("Exception: " + exc);
                }
                newFile = false;
            }
            // An existing sheet is loaded here: nothing else opens it before it is shown and saved.
            dataSet.open();
            // Painters are attached only on this path, after the dataSet has been opened.
            attachColumnPainters();
        } else {
            // With no employee data the sheet stays unopened.
            noEmployeeData = true;
        }
    }

    /**
     * Configures each Column, then sets the data file and rebuilds the dataSet's columns in a
     * fixed order: the nine fixed columns at indices 0 to 8, then T1 onward from index 9.
     * fillRowHours, the row seeding and exportHtml all rely on these positions.
     */
    private void defineColumns() throws Exception {
// Every fixed column except Zusatzstunden calls setEditable(false); the day columns and
// Zusatzstunden do not, so those are the cells a user can type in.
employeeColumn.setBackground(Color.lightGray);
employeeColumn.setCaption("Mitarbeiter");
        employeeColumn.setColumnName("Mitarbeiter");
        employeeColumn.setDataType(Variant.STRING);
        employeeColumn.setEditable(false);
        employeeColumn.setWidth(18);
        employeeColumn.setServerColumnName("NewColumn1");
        employeeColumn.setSqlType(0);
        workTypeColumn.setBackground(Color.lightGray);
        workTypeColumn.setCaption("MATyp");
        workTypeColumn.setColumnName("MATyp");
        workTypeColumn.setDataType(Variant.STRING);
        workTypeColumn.setEditable(false);
        // Hidden columns are skipped by exportHtml, which tests getVisible() against 0.
        workTypeColumn.setVisible(0);
        workTypeColumn.setServerColumnName("NewColumn2");
        workTypeColumn.setSqlType(0);
        freeDaysColumn.setCaption("FT");
        freeDaysColumn.setColumnName("Freie_Tage");
        freeDaysColumn.setAlignment(34);
        freeDaysColumn.setBackground(Color.lightGray);
        // Calc type 1 is set only on Freie_Tage, Urlaub, StundenIst and Ueberstunden; the last
        // three are the values fillRowHours writes into its output row.
        freeDaysColumn.setCalcType(1);
        freeDaysColumn.setDataType(Variant.STRING);
        freeDaysColumn.setEditable(false);
        freeDaysColumn.setWidth(3);
        freeDaysColumn.setServerColumnName("NewColumn3");
        freeDaysColumn.setSqlType(0);
        freeDaysColumn.setVisible(0);
        vacationColumn.setCaption("UR");
        vacationColumn.setColumnName("Urlaub");
        vacationColumn.setAlignment(34);
        vacationColumn.setBackground(Color.lightGray);
        vacationColumn.setCalcType(1);
        vacationColumn.setDataType(Variant.STRING);
        vacationColumn.setEditable(false);
        vacationColumn.setWidth(3);
        vacationColumn.setServerColumnName("NewColumn35");
        vacationColumn.setSqlType(0);
        targetHoursColumn.setCaption("SS");
        targetHoursColumn.setColumnName("StundenSoll");
        targetHoursColumn.setAlignment(34);
        targetHoursColumn.setBackground(Color.lightGray);
        targetHoursColumn.setDataType(Variant.STRING);
        targetHoursColumn.setEditable(false);
        targetHoursColumn.setWidth(5);
        targetHoursColumn.setServerColumnName("NewColumn36");
        targetHoursColumn.setSqlType(0);
        actualHoursColumn.setCaption("SI");
        actualHoursColumn.setColumnName("StundenIst");
        actualHoursColumn.setAlignment(34);
        actualHoursColumn.setBackground(Color.lightGray);
        actualHoursColumn.setCalcType(1);
        actualHoursColumn.setDataType(Variant.STRING);
        // White text on the grey StundenIst column; paintActualHours may change the background to
        // red or white.
        actualHoursColumn.setForeground(Color.white);
        actualHoursColumn.setEditable(false);
        actualHoursColumn.setWidth(5);
        actualHoursColumn.setServerColumnName("NewColumn37");
        actualHoursColumn.setSqlType(0);
overtimeColumn.setCalcType(1);
        overtimeColumn.setCaption("US");
        overtimeColumn.setColumnName("Ueberstunden");
        overtimeColumn.setAlignment(34);
        overtimeColumn.setBackground(Color.lightGray);
        overtimeColumn.setDataType(Variant.STRING);
        overtimeColumn.setExportDisplayMask("");
        overtimeColumn.setEditable(false);
        overtimeColumn.setWidth(4);
        overtimeColumn.setServerColumnName("NewColumn38");
        overtimeColumn.setSqlType(0);
        // Zusatzstunden has no calc type and stays editable; fillRowHours reads it for P workers.
        extraHoursColumn.setCaption("ZS");
        extraHoursColumn.setColumnName("Zusatzstunden");
        extraHoursColumn.setAlignment(34);
        extraHoursColumn.setDataType(Variant.STRING);
        extraHoursColumn.setWidth(3);
        extraHoursColumn.setServerColumnName("NewColumn39");
        extraHoursColumn.setSqlType(0);
        keyColumn.setCaption("Key");
        keyColumn.setColumnName("Key");
        keyColumn.setDataType(Variant.STRING);
        keyColumn.setEditable(false);
        // The key column stays hidden and read-only; refreshData uses it to find renamed
        // employees.
        keyColumn.setVisible(0);
        keyColumn.setServerColumnName("NewColumn40");
        keyColumn.setSqlType(0);
        day1Column.setCaption("1");
        day1Column.setColumnName("T1");
        day1Column.setAlignment(34);
        day1Column.setDataType(Variant.STRING);
        day1Column.setWidth(2);
        day1Column.setServerColumnName("NewColumn4");
        day1Column.setSqlType(0);
        day2Column.setCaption("2");
        day2Column.setColumnName("T2");
        day2Column.setAlignment(34);
        day2Column.setDataType(Variant.STRING);
        day2Column.setWidth(2);
        day2Column.setServerColumnName("NewColumn5");
        day2Column.setSqlType(0);
        day3Column.setCaption("3");
        day3Column.setColumnName("T3");
        day3Column.setAlignment(34);
        day3Column.setDataType(Variant.STRING);
        day3Column.setWidth(2);
        day3Column.setServerColumnName("NewColumn6");
        day3Column.setSqlType(0);
        day4Column.setCaption("4");
        day4Column.setColumnName("T4");
        day4Column.setAlignment(34);
        day4Column.setDataType(Variant.STRING);
        day4Column.setWidth(2);
        day4Column.setServerColumnName("NewColumn7");
        day4Column.setSqlType(0);
        day5Column.setCaption("5");
        day5Column.setColumnName("T5");
        day5Column.setAlignment(34);
        day5Column.setDataType(Variant.STRING);
        day5Column.setWidth(2);
        day5Column.setServerColumnName("NewColumn8");
        day5Column.setSqlType(0);
        day6Column.setCaption("6");
        day6Column.setColumnName("T6");
        day6Column.setAlignment(34);
        day6Column.setDataType(Variant.STRING);
        day6Column.setWidth(2);
        day6Column.setServerColumnName("NewColumn9");
        day6Column.setSqlType(0);
        day7Column.setCaption("7");
        day7Column.setColumnName("T7");
        day7Column.setAlignment(34);
        day7Column.setDataType(Variant.STRING);
        day7Column.setWidth(2);
        day7Column.setServerColumnName("NewColumn10");
        day7Column.setSqlType(0);
        day8Column.setCaption("8");
        day8Column.setColumnName("T8");
        day8Column.setAlignment(34);
        day8Column.setDataType(Variant.STRING);
        day8Column.setWidth(2);
        day8Column.setServerColumnName("NewColumn11");
        day8Column.setSqlType(0);
        day9Column.setCalcType(0);
        day9Column.setCaption("9");
        day9Column.setColumnName("T9");
        day9Column.setAlignment(34);
        day9Column.setDataType(Variant.STRING);
        day9Column.setWidth(2);
        day9Column.setServerColumnName("NewColumn12");
        day9Column.setSqlType(0);
        day10Column.setCaption("10");
        day10Column.setColumnName("T10");
        day10Column.setAlignment(34);
        day10Column.setDataType(Variant.STRING);
        day10Column.setWidth(2);
        day10Column.setServerColumnName("NewColumn13");
        day10Column.setSqlType(0);
        day11Column.setCaption("11");
        day11Column.setColumnName("T11");
        day11Column.setAlignment(34);
        day11Column.setDataType(Variant.STRING);
        day11Column.setWidth(2);
        day11Column.setServerColumnName("NewColumn14");
        day11Column.setSqlType(0);
        day12Column.setCaption("12");
        day12Column.setColumnName("T12");
        day12Column.setAlignment(34);
        day12Column.setDataType(Variant.STRING);
        day12Column.setDefault("");
        day12Column.setWidth(2);
        day12Column.setServerColumnName("NewColumn15");
        day12Column.setSqlType(0);
        day13Column.setCaption("13");
        day13Column.setColumnName("T13");
        day13Column.setAlignment(34);
        day13Column.setDataType(Variant.STRING);
        day13Column.setWidth(2);
        day13Column.setServerColumnName("NewColumn16");
        day13Column.setSqlType(0);
        day14Column.setCaption("14");
        day14Column.setColumnName("T14");
        day14Column.setAlignment(34);
        day14Column.setDataType(Variant.STRING);
        day14Column.setDefault("");
        day14Column.setWidth(2);
        day14Column.setServerColumnName("NewColumn17");
        day14Column.setSqlType(0);
        day15Column.setCaption("15");
        day15Column.setColumnName("T15");
        day15Column.setAlignment(34);
        day15Column.setDataType(Variant.STRING);
        day15Column.setWidth(2);
        day15Column.setServerColumnName("NewColumn18");
        day15Column.setSqlType(0);
        day16Column.setCaption("16");
        day16Column.setColumnName("T16");
        day16Column.setAlignment(34);
        day16Column.setDataType(Variant.STRING);
        day16Column.setWidth(2);
        day16Column.setServerColumnName("NewColumn19");
        day16Column.setSqlType(0);
        day17Column.setCalcType(0);
        day17Column.setCaption("17");
        day17Column.setColumnName("T17");
        day17Column.setAlignment(34);
        day17Column.setDataType(Variant.STRING);
        day17Column.setWidth(2);
        day17Column.setServerColumnName("NewColumn20");
        day17Column.setSqlType(0);
        day18Column.setCaption("18");
        day18Column.setColumnName("T18");
        day18Column.setAlignment(34);
        day18Column.setDataType(Variant.STRING);
        day18Column.setWidth(2);
        day18Column.setServerColumnName("NewColumn21");
        day18Column.setSqlType(0);
        day19Column.setCalcType(0);
        day19Column.setCaption("19");
        day19Column.setColumnName("T19");
        day19Column.setAlignment(34);
        day19Column.setDataType(Variant.STRING);
        day19Column.setWidth(2);
        day19Column.setServerColumnName("NewColumn22");
        day19Column.setSqlType(0);
        day20Column.setCalcType(0);
        day20Column.setCaption("20");
        day20Column.setColumnName("T20");
        day20Column.setAlignment(34);
        day20Column.setDataType(Variant.STRING);
        day20Column.setWidth(2);
        day20Column.setServerColumnName("NewColumn23");
        day20Column.setSqlType(0);
        day21Column.setCalcType(0);
        day21Column.setCaption("21");
        day21Column.setColumnName("T21");
        day21Column.setAlignment(34);
        day21Column.setDataType(Variant.STRING);
        day21Column.setWidth(2);
        day21Column.setServerColumnName("NewColumn24");
        day21Column.setSqlType(0);
        day22Column.setCaption("22");
        day22Column.setColumnName("T22");
        day22Column.setAlignment(34);
        day22Column.setDataType(Variant.STRING);
        day22Column.setWidth(2);
        day22Column.setServerColumnName("NewColumn25");
        day22Column.setSqlType(0);
        day23Column.setCalcType(0);
        day23Column.setCaption("23");
        day23Column.setColumnName("T23");
        day23Column.setAlignment(34);
        day23Column.setDataType(Variant.STRING);
        day23Column.setWidth(2);
        day23Column.setServerColumnName("NewColumn26");
        day23Column.setSqlType(0);
        day24Column.setCalcType(0);
        day24Column.setCaption("24");
        day24Column.setColumnName("T24");
        day24Column.setAlignment(34);
        day24Column.setDataType(Variant.STRING);
        day24Column.setWidth(2);
        day24Column.setServerColumnName("NewColumn27");
        day24Column.setSqlType(0);
        day25Column.setCalcType(0);
        day25Column.setCaption("25");
        day25Column.setColumnName("T25");
        day25Column.setAlignment(34);
        day25Column.setDataType(Variant.STRING);
        day25Column.setWidth(2);
        day25Column.setServerColumnName("NewColumn28");
        day25Column.setSqlType(0);
        day26Column.setCaption("26");
        day26Column.setColumnName("T26");
        day26Column.setAlignment(34);
        day26Column.setDataType(Variant.STRING);
        day26Column.setWidth(2);
        day26Column.setServerColumnName("NewColumn29");
        day26Column.setSqlType(0);
        day27Column.setCalcType(0);
        day27Column.setCaption("27");
        day27Column.setColumnName("T27");
        day27Column.setAlignment(34);
        day27Column.setDataType(Variant.STRING);
        day27Column.setWidth(2);
        day27Column.setServerColumnName("NewColumn30");
        day27Column.setSqlType(0);
        day28Column.setCalcType(0);
        day28Column.setCaption("28");
        day28Column.setColumnName("T28");
        day28Column.setAlignment(34);
        day28Column.setDataType(Variant.STRING);
        day28Column.setWidth(2);
        day28Column.setServerColumnName("NewColumn31");
        day28Column.setSqlType(0);
        // T29 to T31 are configured only when the month is long enough. The Column objects
        // persist, so settings from an earlier longer month remain on them.
        if (daysInMonth > 28) {
            day29Column.setCalcType(0);
            day29Column.setCaption("29");
            day29Column.setColumnName("T29");
            day29Column.setAlignment(34);
            day29Column.setDataType(Variant.STRING);
            day29Column.setWidth(2);
            day29Column.setServerColumnName("NewColumn32");
            day29Column.setSqlType(0);
        }
        if (daysInMonth > 29) {
            day30Column.setCaption("30");
            day30Column.setColumnName("T30");
            day30Column.setAlignment(34);
            day30Column.setDataType(Variant.STRING);
            day30Column.setWidth(2);
            day30Column.setServerColumnName("NewColumn33");
            day30Column.setSqlType(0);
        }
        if (daysInMonth > 30) {
            day31Column.setCalcType(0);
            day31Column.setCaption("31");
            day31Column.setColumnName("T31");
            day31Column.setAlignment(34);
            day31Column.setDataType(Variant.STRING);
            day31Column.setWidth(2);
            day31Column.setServerColumnName("NewColumn34");
            day31Column.setSqlType(0);
        }

       // The name built here must match sheetFile so that the dataSet reads and saves the month's
       // file.
       dataFile.setFileFormat(1);
        dataFile.setFileName(SeldeNo.workDir + "/WorkPlan" + String.valueOf(year) + String.valueOf(month) + ".txt");
        // Fields in the file are separated by ";", so cell text containing ";" would split into
        // two fields.
        dataFile.setSeparator(";");
        // The dataSet is closed before its columns are replaced.
        if (dataSet.isOpen()) {
            dataSet.close();
        }
        // Order matters: T1 must land at index 9, and StundenSoll at index 4 receives the value
        // written by position during seeding.
        dataSet.setColumns(new Column[] {
                           employeeColumn, workTypeColumn, vacationColumn, freeDaysColumn, targetHoursColumn, actualHoursColumn,
                           overtimeColumn, extraHoursColumn, keyColumn, day1Column, day2Column, day3Column, day4Column, day5Column,
                           day6Column, day7Column, day8Column, day9Column, day10Column, day11Column, day12Column, day13Column
                           , day14Column, day15Column, day16Column, day17Column, day18Column, day19Column, day20Column, day21Column
                           , day22Column, day23Column, day24Column, day25Column, day26Column, day27Column, day28Column});
        // The extra days are appended after T28, so a 30-day month ends with 39 columns.
        if (daysInMonth > 28) {
            dataSet.addColumn(day29Column);
        }
        if (daysInMonth > 29) {
            dataSet.addColumn(day30Column);
        }
        if (daysInMonth > 30) {
            dataSet.addColumn(day31Column);
        }
        dataSet.setDataFile(dataFile);
        // Rows are kept sorted by MATyp and then by Mitarbeiter, so display order comes from the
        // sort, not from the order in which rows were added.
        dataSet.setSort(new SortDescriptor("", new String[] {"MATyp", "Mitarbeiter"}, new boolean[] {true, false}, null,
                                           16));
    }

    /**
     * True when the December sheet of the given year exists, so 2004 checks
     * WorkPlan200412.txt.
     */
    public boolean hasDecemberSheet(int year) {
        boolean exists = false;
        if (new File(SeldeNo.workDir + "/WorkPlan" + String.valueOf(year) + "12.txt").exists()) {
            exists = true;
        }
        return exists;
    }

    /**
     * Adds painter adapters to all 31 day columns and to Urlaub, Freie_Tage and StundenIst. T29 to
     * T31 get adapters even when they are not part of the dataSet. All adds share one try, so a
     * TooManyListenersException silently skips every add after it.
     */
    void attachColumnPainters() {
        try {
            day1Column.addColumnPaintListener(new WorkSheet_T1_columnPaintAdapter(this));
            day2Column.addColumnPaintListener(new WorkSheet_T2_columnPaintAdapter(this));
            day3Column.addColumnPaintListener(new WorkSheet_T3_columnPaintAdapter(this));
            day4Column.addColumnPaintListener(new WorkSheet_T4_columnPaintAdapter(this));
            day5Column.addColumnPaintListener(new WorkSheet_T5_columnPaintAdapter(this));
            day6Column.addColumnPaintListener(new WorkSheet_T6_columnPaintAdapter(this));
            day7Column.addColumnPaintListener(new WorkSheet_T7_columnPaintAdapter(this));
            day8Column.addColumnPaintListener(new WorkSheet_T8_columnPaintAdapter(this));
            day9Column.addColumnPaintListener(new WorkSheet_T9_columnPaintAdapter(this));
            day10Column.addColumnPaintListener(new WorkSheet_T10_columnPaintAdapter(this));
            day11Column.addColumnPaintListener(new WorkSheet_T11_columnPaintAdapter(this));
            day12Column.addColumnPaintListener(new WorkSheet_T12_columnPaintAdapter(this));
            day13Column.addColumnPaintListener(new WorkSheet_T13_columnPaintAdapter(this));
            day14Column.addColumnPaintListener(new WorkSheet_T14_columnPaintAdapter(this));
            day15Column.addColumnPaintListener(new WorkSheet_T15_columnPaintAdapter(this));
            day16Column.addColumnPaintListener(new WorkSheet_T16_columnPaintAdapter(this));
            day17Column.addColumnPaintListener(new WorkSheet_T17_columnPaintAdapter(this));
            day18Column.addColumnPaintListener(new WorkSheet_T18_columnPaintAdapter(this));
            day19Column.addColumnPaintListener(new WorkSheet_T19_columnPaintAdapter(this));
            day20Column.addColumnPaintListener(new WorkSheet_T20_columnPaintAdapter(this));
            day21Column.addColumnPaintListener(new WorkSheet_T21_columnPaintAdapter(this));
            day22Column.addColumnPaintListener(new WorkSheet_T22_columnPaintAdapter(this));
            day23Column.addColumnPaintListener(new WorkSheet_T23_columnPaintAdapter(this));
            day24Column.addColumnPaintListener(new WorkSheet_T24_columnPaintAdapter(this));
            day25Column.addColumnPaintListener(new WorkSheet_T25_columnPaintAdapter(this));
            day26Column.addColumnPaintListener(new WorkSheet_T26_columnPaintAdapter(this));
            day27Column.addColumnPaintListener(new WorkSheet_T27_columnPaintAdapter(this));
            day28Column.addColumnPaintListener(new WorkSheet_T28_columnPaintAdapter(this));
            day29Column.addColumnPaintListener(new WorkSheet_T29_columnPaintAdapter(this));
            day30Column.addColumnPaintListener(new WorkSheet_T30_columnPaintAdapter(this));
            day31Column.addColumnPaintListener(new WorkSheet_T31_columnPaintAdapter(this));
            vacationColumn.addColumnPaintListener(new WorkSheet_Urlaub_columnPaintAdapter(this));
            freeDaysColumn.addColumnPaintListener(new WorkSheet_Freie_Tage_columnPaintAdapter(this));
            actualHoursColumn.addColumnPaintListener(new WorkSheet_StundenIst_columnPaintAdapter(this));
        } catch (TooManyListenersException tooMany) {
        }
    }

    /**
     * Replaces the free and locked day sets the paintDay methods read. Each array must end with a
     * value of 0 or less, otherwise the index runs past its end; for example {6, 13, 0} marks days
     * 6 and 13.
     */
    public void setDayMarks(int[] freeDayList, int[] lockedDayList) {
        index = 0;
        // Clearing first drops the previous month's marks.
        freeDays.clear();
        lockedDays.clear();

        // The arrays are kept as given, by reference.
        this.freeDayList = freeDayList;
        this.lockedDayList = lockedDayList;

        // A free day and a locked day paint the same orange, so they are kept in separate sets
        // only for the callers that read them.
        while (this.freeDayList[index] > 0) {
            freeDays.put(new Integer(this.freeDayList[index]), new Boolean(true));
            index++;
        }
        index = 0;
        while (this.lockedDayList[index] > 0) {
            lockedDays.put(new Integer(this.lockedDayList[index]), new Boolean(true));
            index++;
        }
    }

    /**
     * Replaces the holiday set with the positive days of the given array, which must end with a
     * value of 0 or less; for example {1, 6, 0} marks days 1 and 6 green.
     */
    public void setPublicHolidays(int[] holidayDays) {
        index = 0;
        // The old holidays are removed so only this month's days stay green.
        holidays.clear();
        this.holidayDays = holidayDays;
        while (this.holidayDays[index] > 0) {
            holidays.put(new Integer(this.holidayDays[index]), new Boolean(true));
            index++;
        }
    }

    /**
     * Does its main work only after employees.saved is set, which a reload of the service hours
     * (services.saved) sets too. Each flag is cleared so one save is processed once. Rows are
     * matched by name and by integer Key.
     */
    public void refreshData() {

// Both values become last indices, not counts.
int lastRowCurrentData = 0, lastRowUpdatedData = 0;
        boolean addIt = true;
        int column = 0;

        int row = 0;
        // Name to integer key for the rows now in the dataSet and for the current employee list;
        // contains below searches the keys as values.
        Hashtable currentKeys = new Hashtable();
        Hashtable updatedKeys = new Hashtable();
        // Snapshot of each dataSet row's name and key by position, used to find removed employees.
        String[][] employeeKeys = new String[2][200];
        // Names of employees that are no longer in the list; the first null ends it.
        String[][] missingKeys = new String[1][200];
        int differences = 0;

        if (services.saved) {
            services.saved = false;
            // New service values are loaded before the rows are rewritten.
            services.loadServices(hourValues);
            // Rewriting the rows below recomputes their hours with the new service values.
            employees.saved = true;
        }
        if (employees.saved) {
            // The dataSet is opened before any row is read.
            dataSet.open();
            // The flag is cleared before the work so one save is handled once.
            employees.saved = false;
            rowData = employees.buildNamesArray();
            lastRowCurrentData = dataSet.getRowCount() - 1;
// Counts the employees; a key in rowData that is not an integer throws NumberFormatException here.
// Three names leave lastRowUpdatedData at 2 after the decrement below.
while (rowData[0][lastRowUpdatedData] != null) {
                updatedKeys.put(rowData[0][lastRowUpdatedData], new Integer(Integer.parseInt(rowData[5][lastRowUpdatedData])));
                lastRowUpdatedData++;
            }
lastRowUpdatedData--;
row = 0;
dataSet.moveToFirst();
            // Reads every row's name and key in the dataSet's current order.
            while (row <= lastRowCurrentData) {
                currentKeys.put(dataSet.getString(0), new Integer(Integer.parseInt(dataSet.getStringByName("Key"))));
                employeeKeys[0][row] = dataSet.getString(0);
                employeeKeys[1][row] = dataSet.getStringByName("Key");
                row++;
                dataSet.moveToNext();
            }
row = 0;
            // Check to see if number of records has been changed
            if (lastRowUpdatedData > lastRowCurrentData) {
                while (row <= lastRowUpdatedData) {
                    // Clears this row index's day hours and every day total, so stale hours are
                    // gone before fillRowHours recomputes them.
                    for (int dailyHoursRow = 0; dailyHoursRow < dailyTotals.length; dailyHoursRow++) {
                        dailyHours[dailyHoursRow][row] = 0.0;
                        dailyTotals[dailyHoursRow] = 0.0;
                    }
                    // Check to see if the employee already exists in the DataSet
                    if (!currentKeys.containsKey(rowData[0][row]) & !currentKeys.contains(new Integer(Integer.parseInt
                        (rowData[5][row]))))
                        addIt = true; // The employee is new
                    else
                        addIt = false; // The employee already exists
                    // If the employee is not present, add the new record to the dataset
                if (addIt) {
                        // The new row is filled the same way as during seeding, including the key
                        // written by column name.
                        dataSet.addRow(new DataRow(dataSet));
                        dataSet.moveToFirst();
                        for (; column <= 5; column++) {
                            if (column == 0 | column == 1) {
                                dataSet.setString(column, rowData[column][row]);
                            } else if (column == 4) {
                                dataSet.setString(column, String.valueOf(cellHours(column, row)));
                            } else if (column == 5) {
                                dataSet.setString("Key", rowData[column][row]);
                            }
                        }
column = 0;
                        addIt = false;
                    }
row++;
                }
            }
            // Check to see if number of records has been changed
            else if (lastRowUpdatedData < lastRowCurrentData) {
                // Fewer employees than rows means some were removed from the list.
                while (row <= lastRowCurrentData) {
                    for (int dailyHoursRow = 0; dailyHoursRow < dailyTotals.length; dailyHoursRow++) {
                        dailyHours[dailyHoursRow][row] = 0.0;
                        dailyTotals[dailyHoursRow] = 0.0;
                    }
                    // Check to see if the employee still exists in the updated list
                    if (!updatedKeys.containsKey(employeeKeys[0][row]) & !updatedKeys.contains(new Integer(Integer.parseInt
                        (employeeKeys[1][row]))))
                        addIt = true; // The employee was removed
                    else
                        addIt = false; // The employee still exists
                    // If the employee is not present, remember its name for deletion
                    if (addIt) {
                        missingKeys[0][differences] = employeeKeys[0][row];
                        differences++;
                        addIt = false;
                    }
                    row++;
                }
                // Delete the rows of the removed employees from the table
                row = 0;
                int key = 0;
// For each remembered name the scan runs again from the first row, and lastRowCurrentData is
// lowered on each match.
while (missingKeys[0][key] != null) {
                    dataSet.moveToFirst();
                    while (row <= lastRowCurrentData) {
                        // If the name matches the missing employee then delete the record
                        if (dataSet.getString(0).equals(missingKeys[0][key])) {
                            dataSet.saveRow();

dataSet.post();

lastRowCurrentData--;
                        }
                        dataSet.moveToNext();
                        row++;
                    }
                    row = 0;
                    key++;
                }
            }
// Rename pass: an employee whose key is known but whose name is not gets found by Key, and that
// row receives the new name, type and StundenSoll.
row = 0;
int counter = 0;
while (row <= lastRowUpdatedData) {
                dataSet.moveToFirst();
                // Both conditions are always evaluated because the operator is the
                // non-short-circuit &.
                if (!currentKeys.containsKey(rowData[0][row]) & currentKeys.contains(new Integer(Integer.parseInt
                    (rowData[5][row])))) {
                    counter = 0;
                    // The search walks at most lastRowUpdatedData + 1 rows from the first row.
                    while (counter <= lastRowUpdatedData) {
                        if (rowData[5][row].equals(dataSet.getStringByName("Key"))) {
                            dataSet.setString(0, rowData[0][row]);
                            dataSet.setString(1, rowData[1][row]);
                            dataSet.setString("StundenSoll", String.valueOf(cellHours(4, row)));
                        }
                        dataSet.moveToNext();
                        counter++;
                    }
                }
row++;
            }
// Final pass writes name, type and StundenSoll by position, so row n of the dataSet takes rowData
// entry n; it relies on both being in the same order.
dataSet.moveToFirst();
            row = 0;
            while (row <= lastRowUpdatedData) {
                dataSet.setString(0, rowData[0][row]);
                dataSet.setString(1, rowData[1][row]);
                // StundenSoll is recomputed with cellHours, which picks up changed working days or
                // weekly hours.
                dataSet.setString("StundenSoll", String.valueOf(cellHours(4, row)));
                dataSet.moveToNext();
                row++;
            }
            row = 0;
            try {
                // The reconciled rows are written back to the sheet file; a failure is only
                // printed to standard error.
                dataSet.getDataFile().saveTo(dataSet);
            } catch (Exception exc) {
                System.err.println("Exception: " + exc);
            }
        }
    }
}
