/*
 * Main window of the work plan. It shows the current month's sheet from WorkSheet in a data-aware
 * table, with a one-row grid of per-day values below it, and has handlers to step the month, save,
 * print and show the holiday calendar, employee and service windows. buildUi reads the date and
 * the month's day data from WorkCal, builds the widgets and opens the sheet. previousMonth and
 * nextMonth save both data sets, step currentDate, reread WorkCal, swap in the grid model that
 * matches the month length, and reload the sheet. The static gridTable is replaced on each month
 * change, and the static fillRow writes into whichever table is current; closing the window saves
 * and exits.
 */
package seldeno;

import com.borland.dbswing.JdbNavToolBar;
import com.borland.dbswing.JdbTable;
import com.borland.dbswing.TableScrollPane;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class WorkSheetFrame extends JFrame {
  JMenuBar menuBar = new JMenuBar();
  JMenu fileMenu = new JMenu();
  JMenuItem exitItem = new JMenuItem();
  JMenuItem prefsItem = new JMenuItem();
  JMenu helpMenu = new JMenu();
  JMenuItem aboutItem = new JMenuItem();
  JToolBar mainToolBar = new JToolBar();
  JButton openFileButton = new JButton();
  JButton closeFileButton = new JButton();
  JButton helpButton = new JButton();
  JLabel westLabel = new JLabel();
  BorderLayout frameLayout = new BorderLayout();
  JPanel contentPanel;
  JButton holidayButton = new JButton();
  JButton printButton = new JButton();
  JButton employeeButton = new JButton();
  JButton serviceButton = new JButton();
  JdbNavToolBar navToolBar = new JdbNavToolBar();
  /**
   * Created near the end of buildUi, after the widgets; until then it is null, so any handler that
   * touches it depends on buildUi having got that far.
   */
  WorkSheet workSheet;
  JTextField monthField = new JTextField();
  JLabel spacerLabelLeft = new JLabel();
  JLabel spacerLabelRight = new JLabel();
  JButton monthUpButton = new JButton();
  JButton monthDownButton = new JButton();
  TableScrollPane tableScroll = new TableScrollPane();
  JdbTable dataTable = new JdbTable();
  JButton saveButton = new JButton();
  ImageIcon openIcon;
  ImageIcon closeIcon;
  ImageIcon helpIcon;
  /**
   * Taken once at construction; workCal starts from it, and buildUi reads currentDate back from
   * workCal.
   */
  Date startDate = new Date();
  WorkCal workCal = new WorkCal(startDate);
  /**
   * Index 0 is the year, 1 the month (1 to 12) and 2 the day, in the order passed to
   * workCal.setDate and shown in monthField as month / year.
   */
  int currentDate[] = new int[3];
  /**
   * Describe the month on screen; the refresh handlers pass them back to openSheet, so the month
   * handlers must keep them current.
   */
  int daysOfMonth;
  int workingDays;
  /**
   * Sized 31 here, but each read from WorkCal replaces them with the arrays it returns, which are
   * then handed to workSheet.
   */
  int saturdays[] = new int[31];
  int sundays[] = new int[31];
  int publicHolidays[] = new int[31];
  PrintDocuments printDocument;
  JPanel southPanel = new JPanel();
  BorderLayout panelLayout = new BorderLayout();
  JScrollPane gridScroll = new JScrollPane();
  /**
   * Static so the static fillRow can reach it; each month change assigns a new JTable, so a
   * reference kept elsewhere would still point at the old grid.
   */
  static JTable gridTable = new JTable();
  /**
   * Header texts for each month length; buildUi turns heading i into column i of the matching
   * column model.
   */
  String[] dayHeadings28 = {
      "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13",
      "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25",
      "26", "27", "28"};
  String[] dayHeadings29 = {
      "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13",
      "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25",
      "26", "27", "28", "29"};
  String[] dayHeadings30 = {
      "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13",
      "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25",
      "26", "27", "28", "29", "30"};
  String[] dayHeadings31 = {
      "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13",
      "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25",
      "26", "27", "28", "29", "30", "31"};
  /**
   * Filled once in buildUi and then shared by every grid table built for that month length.
   */
  DefaultTableColumnModel columnModel28 = new DefaultTableColumnModel();
  DefaultTableColumnModel columnModel29 = new DefaultTableColumnModel();
  DefaultTableColumnModel columnModel30 = new DefaultTableColumnModel();
  DefaultTableColumnModel columnModel31 = new DefaultTableColumnModel();

  /**
   * Single-row backing data for the grid, one cell per day, each starting as "0".
   */
  String[][] rows28 = {{
      "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
      "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
      "0", "0"}
  };
  String[][] rows29 = {{
      "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
      "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
      "0", "0", "0"}
  };
  String[][] rows30 = {{
      "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
      "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
      "0", "0", "0", "0"}
  };
  String[][] rows31 = {{
      "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
      "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
      "0", "0", "0", "0", "0"}
  };

  /**
   * Backs the 28-day grid; its column count is the length of the single row in rows28, and that
   * row and dayHeadings28 both hold 28 entries.
   */
  TableModel model28 = new AbstractTableModel() {
    public int getColumnCount() {
      return rows28[0].length;
    }

    public int getRowCount() {
      return rows28.length;
    }

    public Object getValueAt(int row, int col) {
      return rows28[row][col];
    }

    // The cast means a non-String value throws ClassCastException; every call fires a whole-table
    // change event, so filling all 28 cells fires 28 events.
    public void setValueAt(Object o, int row, int col) {
      rows28[row][col] = (String) o;
      fireTableDataChanged();
    }
  };

  /**
   * model29, model30 and model31 repeat model28 over rows29, rows30 and rows31.
   */
  TableModel model29 = new AbstractTableModel() {
    public int getColumnCount() {
      return rows29[0].length;
    }

    public int getRowCount() {
      return rows29.length;
    }

    public Object getValueAt(int row, int col) {
      return rows29[row][col];
    }

    public void setValueAt(Object o, int row, int col) {
      rows29[row][col] = (String) o;
      fireTableDataChanged();
    }
  };

  TableModel model30 = new AbstractTableModel() {
    public int getColumnCount() {
      return rows30[0].length;
    }

    public int getRowCount() {
      return rows30.length;
    }

    public Object getValueAt(int row, int col) {
      return rows30[row][col];
    }

    public void setValueAt(Object o, int row, int col) {
      rows30[row][col] = (String) o;
      fireTableDataChanged();
    }
  };

  TableModel model31 = new AbstractTableModel() {
    public int getColumnCount() {
      return rows31[0].length;
    }

    public int getRowCount() {
      return rows31.length;
    }

    public Object getValueAt(int row, int col) {
      return rows31[row][col];
    }

    public void setValueAt(Object o, int row, int col) {
      rows31[row][col] = (String) o;
      fireTableDataChanged();
    }
  };

//Construct the frame
  public WorkSheetFrame() {
    // Enabling window events makes processWindowEvent receive WINDOW_CLOSING, which routes the
    // close through exitApplication.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      buildUi();
    }
    catch (Exception e) {
      // A failure in buildUi is only printed; the constructor still returns, with the frame built
      // only up to the failing step and workSheet possibly still null.
      e.printStackTrace();
    }
  }

  /**
   * Shows the employee window owned by workSheet at a fixed position and size on every call, so a
   * size the user changed is reset the next time it opens.
   */
  void showEmployeeFrame(ActionEvent e) {
    if (false)
      workSheet.employees.pack();
    else
      workSheet.employees.validate();
//---- begin set frame bounds
    workSheet.employees.setLocation(120, 70);
    workSheet.employees.setSize(700, 600);
    workSheet.employees.setTitle("Mitarbeiter pflegen");
    workSheet.employees.setVisible(true);
//---- end 
  }

  /**
   * Steps one month back: save the month being left, step and wrap the date, reread WorkCal,
   * rebuild the grid, load the new month's sheet, then save again.
   */
  void previousMonth(ActionEvent e) {
    // Both data sets are saved before the month changes, while they still hold the month being
    // left. If saving fails, the user is told and the month stays, with its entries.
    try {
      workSheet.dataSet.getDataFile().saveTo(workSheet.dataSet);
      workSheet.employees.employeeDataSet.getDataFile().saveTo(workSheet.employees.employeeDataSet);
    }
    catch (Exception ex) {
      System.err.println("Exception: " + ex);
      showSaveFailure(ex);
      return;
    }
    currentDate[1] = currentDate[1] - 1;
    // In January the down button stays enabled only when the previous year has a December
    // sheet. The check runs before any year wrap, so currentDate[0] - 1 is the year before this
    // January.
    if (currentDate[1] == 1) {
      monthDownButton.setEnabled(true);
      if (!workSheet.hasDecemberSheet(currentDate[0] - 1)) {
        monthDownButton.setEnabled(false);
      }
    }
    // Clamps the day so setDate gets a day that exists in any month: 31 becomes 28, 30 becomes 27,
    // 29 becomes 26, and days up to 28 are kept.
    if (currentDate[2] > 28) {
      currentDate[2] = currentDate[2] - 3;
    }
    // Stepping back from January wraps to December of the previous year and sets
    // employees.previousYearMode.
    if (currentDate[1] < 1) {
      currentDate[1] = 12;
      currentDate[0] = currentDate[0] - 1;
      workSheet.employees.previousYearMode = true;
    }
    monthField.setText("" + currentDate[1] + " / " + currentDate[0]);
    // getDate writes back into currentDate whatever WorkCal holds after setDate, so the array
    // follows WorkCal from here on.
    workCal.setDate(currentDate[0], currentDate[1], currentDate[2]);
    workCal.getDate(currentDate);

    daysOfMonth = workCal.getDaysOfMonth();
    saturdays = workCal.getSaturdays();
    sundays = workCal.getSundays();
    publicHolidays = workCal.getPublicHolidays();
    // A fresh table on every change; adding it to gridScroll's viewport replaces the previous
    // view, because a JViewport holds one view. If daysOfMonth is outside 28 to 31, no branch runs
    // and the table keeps JTable's default empty model.
    gridTable = new JTable();
    if (daysOfMonth == 28) {
      gridTable.setModel(model28);
      gridTable.setColumnModel(columnModel28);
    }
    else if (daysOfMonth == 29) {
      gridTable.setModel(model29);
      gridTable.setColumnModel(columnModel29);
    }
    else if (daysOfMonth == 30) {
      gridTable.setModel(model30);
      gridTable.setColumnModel(columnModel30);
    }
    else if (daysOfMonth == 31) {
      gridTable.setModel(model31);
      gridTable.setColumnModel(columnModel31);
    }
    // Same display settings as in buildUi, applied again because the new JTable starts with
    // defaults; 31 columns of 30 pixels take 930 of the 980 preferred width.
    gridTable.setPreferredSize(new Dimension(980, 25));
    gridTable.setFont(new java.awt.Font("Monospaced", 0, 10));
    gridTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    gridTable.setRowHeight(20);
    gridTable.setGridColor(Color.BLACK);
    gridTable.setShowGrid(true);
    gridTable.setRowSelectionAllowed(false);
    gridTable.setColumnSelectionAllowed(false);
    gridScroll.getViewport().add(gridTable, null);

    workingDays = workCal.getWorkingDays();
    workSheet.setDayMarks(saturdays, sundays);
    workSheet.setPublicHolidays(publicHolidays);
    workSheet.loadSheet(daysOfMonth, workingDays, currentDate[0],
                        currentDate[1]);
    dataTable.setDataSet(workSheet.dataSet);
    // This second save stores the newly loaded month; if it fails, the error is only printed and
    // the month change is not undone.
    try {
      workSheet.dataSet.getDataFile().saveTo(workSheet.dataSet);
      workSheet.employees.employeeDataSet.getDataFile().saveTo(workSheet.employees.employeeDataSet);
    }
    catch (Exception ex) {
      System.err.println("Exception: " + ex);
    }
  }

  /**
   * One month forward, in the same order as previousMonth; if the first save fails, the dialog is
   * shown and the month is left unchanged.
   */
  void nextMonth(ActionEvent e) {
    try {
      workSheet.dataSet.getDataFile().saveTo(workSheet.dataSet);
      workSheet.employees.employeeDataSet.getDataFile().saveTo(workSheet.employees.employeeDataSet);
    }
    catch (Exception ex) {
      System.err.println("Exception: " + ex);
      showSaveFailure(ex);
      return;
    }
    currentDate[1] = currentDate[1] + 1;
    // Any forward step re-enables the down button, which undoes a January disable set by
    // previousMonth or buildUi.
    monthDownButton.setEnabled(true);
    // Same day clamp as in previousMonth.
    if (currentDate[2] > 28) {
      currentDate[2] = currentDate[2] - 3;
    }
    // Stepping past December wraps to January of the next year, sets changeIntoPreviousYear and lets
    // employees roll the year over.
    if (currentDate[1] > 12) {
      currentDate[1] = 1;
      currentDate[0] = currentDate[0] + 1;
      workSheet.employees.changeIntoPreviousYear = true;
      workSheet.employees.yearChange();
    }
    monthField.setText("" + currentDate[1] + " / " + currentDate[0]);
    workCal.setDate(currentDate[0], currentDate[1], currentDate[2]);
    workCal.getDate(currentDate);
    daysOfMonth = workCal.getDaysOfMonth();
    saturdays = workCal.getSaturdays();
    sundays = workCal.getSundays();
    publicHolidays = workCal.getPublicHolidays();
    gridTable = new JTable();
    if (daysOfMonth == 28) {
      gridTable.setModel(model28);
      gridTable.setColumnModel(columnModel28);
    }
    else if (daysOfMonth == 29) {
      gridTable.setModel(model29);
      gridTable.setColumnModel(columnModel29);
    }
    else if (daysOfMonth == 30) {
      gridTable.setModel(model30);
      gridTable.setColumnModel(columnModel30);
    }
    else if (daysOfMonth == 31) {
      gridTable.setModel(model31);
      gridTable.setColumnModel(columnModel31);
    }
    gridTable.setPreferredSize(new Dimension(980, 25));
    gridTable.setFont(new java.awt.Font("Monospaced", 0, 10));
    gridTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    gridTable.setRowHeight(20);
    gridTable.setGridColor(Color.BLACK);
    gridTable.setShowGrid(true);
    gridTable.setRowSelectionAllowed(false);
    gridTable.setColumnSelectionAllowed(false);
    gridScroll.getViewport().add(gridTable, null);

    workingDays = workCal.getWorkingDays();
    workSheet.setDayMarks(saturdays, sundays);
    workSheet.setPublicHolidays(publicHolidays);
    workSheet.loadSheet(daysOfMonth, workingDays, currentDate[0],
                        currentDate[1]);
    dataTable.setDataSet(workSheet.dataSet);
    // As in previousMonth, a failure of this second save is only printed.
    try {
      workSheet.dataSet.getDataFile().saveTo(workSheet.dataSet);
      workSheet.employees.employeeDataSet.getDataFile().saveTo(workSheet.employees.employeeDataSet);
    }
    catch (Exception ex) {
      System.err.println("Exception: " + ex);
    }
  }

  /**
   * Writes the plan as HTML through workSheet.exportHtml, then opens a new PrintDocuments window
   * on spoolout.htm in SeldeNo.workDirUrl; if the export throws IOException, an error dialog
   * appears and no window opens.
   */
  void printPlan(ActionEvent e) {
    try {
      workSheet.exportHtml();
    }
    catch (IOException ex) {
      JOptionPane.showMessageDialog(this, "Der Plan konnte nicht geschrieben werden!\n" + ex.getMessage(),
                                    "Drucken fehlgeschlagen", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The title is the month, a slash and the year; month 3, for example, gives "Arbeitsplan 3/"
    // followed by the year.
    printDocument = new PrintDocuments("Arbeitsplan " +
                                       String.valueOf(currentDate[1]) + "/" +
                                       String.valueOf(currentDate[0]));
    printDocument.setHTMLFile(SeldeNo.workDirUrl + "/spoolout.htm");
    printDocument.setSize(800, 400);
    printDocument.setVisible(true);
    printDocument.validate();
    printDocument.setHTMLFile(SeldeNo.workDirUrl + "/dummy.htm");
    printDocument.setHTMLFile(SeldeNo.workDirUrl + "/spoolout.htm");
  }

  /**
   * Like showEmployeeFrame, for the services window, with its own fixed bounds.
   */
  void showServiceFrame(ActionEvent e) {
    if (false)
      workSheet.services.pack();
    else
      workSheet.services.validate();
//---- begin set frame bounds
    workSheet.services.setLocation(140, 80);
    workSheet.services.setSize(420, 600);
    workSheet.services.setTitle("Dienste pflegen");
    workSheet.services.setVisible(true);
//---- end
  }

  /**
   * Shows workCal itself as the holiday calendar window; the refresh handlers pick up edits made
   * there through workCal.saved.
   */
  void showWorkCalFrame(ActionEvent e) {
    if (false)
      workCal.pack();
    else
      workCal.validate();
//---- begin set frame bounds
    workCal.setLocation(100, 50);
    workCal.setSize(350, 600);
    workCal.setTitle("Feiertagskalender");
    workCal.setVisible(true);
//---- end
  }

  /**
   * Saves the sheet and then the employees; if the sheet save throws, the employee save is skipped
   * and a single dialog reports the failure. The other save blocks behave the same way.
   */
  void saveData(ActionEvent e) {
    try {
      workSheet.dataSet.getDataFile().saveTo(workSheet.dataSet);
      workSheet.employees.employeeDataSet.getDataFile().saveTo(workSheet.employees.employeeDataSet);
    }
    catch (Exception ex) {
      System.err.println("Exception: " + ex);
      showSaveFailure(ex);
    }
  }

  /** Tells the user that the plan or the employees could not be saved. */
  void showSaveFailure(Exception ex) {
    JOptionPane.showMessageDialog(this, "Der Plan konnte nicht gespeichert werden!\n" + ex.getMessage(),
                                  "Speichern fehlgeschlagen", JOptionPane.ERROR_MESSAGE);
  }

  //File | Exit action performed
  public void exitApplication(ActionEvent e) {
    // If saving fails, the user is told before the application exits.
    try {
      workSheet.dataSet.getDataFile().saveTo(workSheet.dataSet);
      workSheet.employees.employeeDataSet.getDataFile().saveTo(workSheet.employees.employeeDataSet);
    }
    catch (Exception ex) {
      System.err.println("Exception: " + ex);
      showSaveFailure(ex);
    }
    // Reached after a failed save as well, once the modal dialog has been closed.
    System.exit(0);
  }

  void doNothing(ActionEvent e) {
    return;
  }

  //Help | About action performed
  public void showAboutBox(ActionEvent e) {
    // Centres the dialog over the frame. For a 1000 x 400 frame at (100, 50) and a 300 x 200
    // dialog: x = (1000 - 300) / 2 + 100 = 450 and y = (400 - 200) / 2 + 50 = 150. The preferred
    // size is read before pack.
    WorkSheetFrame_AboutBox dlg = new WorkSheetFrame_AboutBox(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    dlg.setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x,
                    (frmSize.height - dlgSize.height) / 2 + loc.y);
    // Modal, so show blocks until the dialog is closed.
    dlg.setModal(true);
    dlg.setTitle("Über SeldeNo");
    dlg.pack();
    dlg.show();
  }

//------------------- Build User Interface ----------
  private void buildUi() throws Exception {

    // If checkRegistration throws, buildUi ends here and the constructor only prints the
    // exception, so nothing below gets built.
    LicenseChecker licenseChecker = new LicenseChecker();
    licenseChecker.checkRegistration();

    // Fills currentDate from workCal, which was created with the construction time.
    workCal.getDate(currentDate);
    daysOfMonth = workCal.getDaysOfMonth();
    saturdays = workCal.getSaturdays();
    sundays = workCal.getSundays();
    publicHolidays = workCal.getPublicHolidays();
    workingDays = workCal.getWorkingDays();

    // getResource resolves the image names relative to the seldeno package.
    openIcon = new ImageIcon(WorkSheetFrame.class.getResource("openFile.png"));
    closeIcon = new ImageIcon(WorkSheetFrame.class.getResource("closeFile.png"));
    helpIcon = new ImageIcon(WorkSheetFrame.class.getResource("help.png"));

    contentPanel = (JPanel) this.getContentPane();
    contentPanel.setLayout(frameLayout);
    this.setSize(new Dimension(1000, 400));
    this.setTitle("Arbeitsplan");
    this.addWindowListener(new WorkSheetFrame_this_windowAdapter(this));
    this.addWindowFocusListener(new WorkSheetFrame_this_windowFocusAdapter(this));

    fileMenu.setText("Datei");
    prefsItem.setText("Einstellungen");
    prefsItem.setEnabled(false);
    prefsItem.addActionListener(new WorkSheetFrame_jMenuFilePrefs_actionAdapter(this));
    exitItem.setText("Beenden");
    exitItem.addActionListener(new WorkSheetFrame_jMenuFileExit_ActionAdapter(this));
    helpMenu.setText("Hilfe");
    aboutItem.setText("Über");
    aboutItem.addActionListener(new WorkSheetFrame_jMenuHelpAbout_ActionAdapter(this));

    openFileButton.setIcon(openIcon);
    openFileButton.setToolTipText("Open File");
    closeFileButton.setIcon(closeIcon);
    closeFileButton.setToolTipText("Close File");
    helpButton.setIcon(helpIcon);
    helpButton.setToolTipText("Help");

    dataTable.setFont(new java.awt.Font("Verdana", 0, 12));
    dataTable.setGridColor(Color.black);
    dataTable.setSelectionBackground(new Color(139, 178, 228));
    dataTable.setSelectionForeground(Color.black);
    dataTable.setColumnHeaderVisible(true);
    dataTable.setRowHeader(null);
    dataTable.setRowHeaderVisible(false);
    dataTable.setEditableFocusedCellBackground(Color.lightGray);
    dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    dataTable.setColumnSelectionAllowed(true);

    navToolBar.setAlignment(FlowLayout.LEFT);
    navToolBar.setShowRollover(false);
    navToolBar.setButtonStateInsert(4);
    navToolBar.setButtonStateDelete(4);
    navToolBar.setButtonStatePost(4);
    navToolBar.setButtonStateCancel(4);
    navToolBar.setButtonStateDitto(4);
    navToolBar.setButtonStateSave(4);
    navToolBar.setButtonStateRefresh(4);

    monthUpButton.setPreferredSize(new Dimension(25, 25));
    monthUpButton.setMinimumSize(new Dimension(25, 25));
    monthUpButton.setBackground(new Color(220, 220, 220));
    monthUpButton.setFont(new java.awt.Font("Verdana", 0, 11));
    monthUpButton.setText("+");
    monthUpButton.addActionListener(new WorkSheetFrame_MonthUpButton_actionAdapter(this));
    monthDownButton.setPreferredSize(new Dimension(25, 25));
    monthDownButton.setMinimumSize(new Dimension(25, 25));
    monthDownButton.setBackground(new Color(220, 220, 220));
    monthDownButton.setFont(new java.awt.Font("Verdana", 0, 11));
    monthDownButton.setText("-");
    monthDownButton.addActionListener(new WorkSheetFrame_MonthDownButton_actionAdapter(this));
    monthField.setColumns(6);
    monthField.setPreferredSize(new Dimension(60, 28));
    monthField.setMinimumSize(new Dimension(60, 28));
    monthField.setMaximumSize(new Dimension(60, 28));
    monthField.setHorizontalAlignment(SwingConstants.CENTER);
    monthField.setBackground(new Color(230, 230, 230));
    monthField.setFont(new java.awt.Font("Dialog", 0, 16));
    // The month handlers and buildUi set this text; the user cannot type into it.
    monthField.setEditable(false);
    saveButton.setPreferredSize(new Dimension(100, 25));
    saveButton.setMinimumSize(new Dimension(25, 25));
    saveButton.setBackground(new Color(220, 220, 220));
    saveButton.setFont(new java.awt.Font("Verdana", 0, 11));
    saveButton.setHorizontalAlignment(SwingConstants.CENTER);
    saveButton.setText("Plan speichern");
    saveButton.addActionListener(new WorkSheetFrame_WorkSheetSaveButton_actionAdapter(this));
    holidayButton.setPreferredSize(new Dimension(100, 25));
    holidayButton.setBackground(new Color(220, 220, 220));
    holidayButton.setFont(new java.awt.Font("Verdana", 0, 11));
    holidayButton.setSelectedIcon(null);
    holidayButton.setText("Feiertage");
    holidayButton.addActionListener(new WorkSheetFrame_WorkCalModifyButton_actionAdapter(this));
    printButton.setPreferredSize(new Dimension(100, 25));
    printButton.setBackground(new Color(220, 220, 220));
    printButton.setFont(new java.awt.Font("Verdana", 0, 11));
    printButton.setText("Plan drucken");
    printButton.addActionListener(new WorkSheetFrame_PrintButton_actionAdapter(this));
    employeeButton.setPreferredSize(new Dimension(100, 25));
    employeeButton.setBackground(new Color(220, 220, 220));
    employeeButton.setFont(new java.awt.Font("Verdana", 0, 11));
    employeeButton.setText("Mitarbeiter");
    employeeButton.addActionListener(new WorkSheetFrame_EmployeeModifyButton_actionAdapter(
        this));
    serviceButton.setPreferredSize(new Dimension(100, 25));
    serviceButton.setBackground(new Color(220, 220, 220));
    serviceButton.setFont(new java.awt.Font("Verdana", 0, 11));
    serviceButton.setText("Dienste");
    serviceButton.addActionListener(new WorkSheetFrame_ServiceModifyButton_actionAdapter(
        this));

    spacerLabelLeft.setText("    ");
    spacerLabelLeft.setFont(new java.awt.Font("Verdana", 0, 11));
    spacerLabelRight.setText("     ");
    spacerLabelRight.setFont(new java.awt.Font("Verdana", 0, 11));
    tableScroll.setFont(new java.awt.Font("Dialog", 1, 8));
    westLabel.setText("");

    southPanel.setPreferredSize(new Dimension(1000, 50));
    southPanel.setLayout(panelLayout);

    navToolBar.add(spacerLabelLeft, null);
    navToolBar.add(monthDownButton, null);
    navToolBar.add(monthField, null);
    navToolBar.add(monthUpButton, null);
    navToolBar.add(spacerLabelRight, null);
    navToolBar.add(saveButton, null);
    navToolBar.add(printButton, null);
    navToolBar.add(holidayButton, null);
    navToolBar.add(employeeButton, null);
    navToolBar.add(serviceButton, null);
    mainToolBar.add(openFileButton);
    mainToolBar.add(closeFileButton);
    mainToolBar.add(helpButton);

    fileMenu.add(prefsItem);
    fileMenu.add(exitItem);
    helpMenu.add(aboutItem);
    menuBar.add(fileMenu);
    menuBar.add(helpMenu);
    this.setJMenuBar(menuBar);
    contentPanel.add(mainToolBar, BorderLayout.NORTH);
    contentPanel.add(westLabel, BorderLayout.WEST);
    // navToolBar, with the month controls and action buttons, sits inside mainToolBar after its
    // three icon buttons.
    mainToolBar.add(navToolBar, null);
    // One column per heading, with model index i and width 30, so column i shows cell i of the
    // matching row array; the month handlers only swap these models in and never rebuild them.
    for (int i = 0; i < dayHeadings28.length; i++) {
      TableColumn col = new TableColumn(i, 30);
      col.setHeaderValue(dayHeadings28[i]);
      columnModel28.addColumn(col);
    }
    for (int i = 0; i < dayHeadings29.length; i++) {
      TableColumn col = new TableColumn(i, 30);
      col.setHeaderValue(dayHeadings29[i]);
      columnModel29.addColumn(col);
    }
    for (int i = 0; i < dayHeadings30.length; i++) {
      TableColumn col = new TableColumn(i, 30);
      col.setHeaderValue(dayHeadings30[i]);
      columnModel30.addColumn(col);
    }
    for (int i = 0; i < dayHeadings31.length; i++) {
      TableColumn col = new TableColumn(i, 30);
      col.setHeaderValue(dayHeadings31[i]);
      columnModel31.addColumn(col);
    }
    // Same length switch as in the month handlers; here it is the initial static gridTable that
    // gets the model.
    if (daysOfMonth == 28) {
      gridTable.setModel(model28);
      gridTable.setColumnModel(columnModel28);
    }
    else if (daysOfMonth == 29) {
      gridTable.setModel(model29);
      gridTable.setColumnModel(columnModel29);
    }
    else if (daysOfMonth == 30) {
      gridTable.setModel(model30);
      gridTable.setColumnModel(columnModel30);
    }
    else if (daysOfMonth == 31) {
      gridTable.setModel(model31);
      gridTable.setColumnModel(columnModel31);
    }
    gridTable.setPreferredSize(new Dimension(980, 25));
    gridTable.setFont(new java.awt.Font("Monospaced", 0, 10));
    gridTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    gridTable.setRowHeight(20);
    gridTable.setGridColor(Color.BLACK);
    gridTable.setShowGrid(true);
    gridTable.setRowSelectionAllowed(false);
    gridTable.setColumnSelectionAllowed(false);

    // The sheet table fills the centre, and the grid sits at the top of the 50-pixel-high south
    // panel.
    contentPanel.add(tableScroll, BorderLayout.CENTER);
    contentPanel.add(southPanel, BorderLayout.SOUTH);
    southPanel.add(gridScroll, BorderLayout.NORTH);
    gridScroll.getViewport().add(gridTable, null);
    tableScroll.getViewport().add(dataTable, null);
    // setDayMarks and setPublicHolidays are called before openSheet, the same order used before
    // loadSheet on a month change.
    workSheet = new WorkSheet();
    workSheet.setDayMarks(saturdays, sundays);
    workSheet.setPublicHolidays(publicHolidays);
    workSheet.openSheet(daysOfMonth, workingDays, currentDate[0],
                        currentDate[1]);
    dataTable.setDataSet(workSheet.dataSet);
    monthField.setText("" + currentDate[1] + " / " + currentDate[0]);
    // Same January rule as in previousMonth: the down button is disabled when the previous year
    // has no December sheet.
    if (currentDate[1] == 1) {
      monthDownButton.setEnabled(true);
      if (!workSheet.hasDecemberSheet(currentDate[0] - 1)) {
        monthDownButton.setEnabled(false);
      }
    }
  }

//Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      exitApplication(null);
    }
  }

  /**
   * Checks the saved flags in a fixed order and runs only the first branch that matches; & on
   * booleans evaluates both sides but gives the same result as &&.
   */
  void refreshOnFocusGained(WindowEvent e) {
    if (workSheet.noEmployeeData & workSheet.employees.saved) {
      // The sheet had no employee data and the employees have since been saved, so both flags are
      // cleared and the month is opened again with openSheet.
      workSheet.noEmployeeData = false;
      workSheet.employees.saved = false;
      workSheet.openSheet(daysOfMonth, workingDays, currentDate[0],
                          currentDate[1]);
    }
    else if (!workSheet.noEmployeeData & workSheet.employees.saved) {
      workSheet.refreshData();
    }
    else if (!workSheet.noEmployeeData & workCal.saved) {
      workCal.saved = false;
      publicHolidays = workCal.getPublicHolidays();
      workSheet.setPublicHolidays(publicHolidays);
      recountWorkingDays();
      dataTable.repaint();
    }
    else if (!workSheet.noEmployeeData & workSheet.services.saved) {
      workSheet.refreshData();
    }
  }

// refresh public holidays after adjusting the workCal data
  void refreshOnActivate(WindowEvent e) {
    if (workSheet.noEmployeeData & workSheet.employees.saved) {
      workSheet.noEmployeeData = false;
      workSheet.employees.saved = false;
      workSheet.openSheet(daysOfMonth, workingDays, currentDate[0],
                          currentDate[1]);
    }
    else if (!workSheet.noEmployeeData & workSheet.employees.saved) {
      workSheet.refreshData();
    }
    else if (!workSheet.noEmployeeData & workCal.saved) {
      workCal.saved = false;
      publicHolidays = workCal.getPublicHolidays();
      workSheet.setPublicHolidays(publicHolidays);
      recountWorkingDays();
      dataTable.repaint();
    }
    else if (!workSheet.noEmployeeData & workSheet.services.saved) {
      workSheet.refreshData();
    }
  }

  /** The holidays count out of the working days: recompute them and the sheet's SS. */
  void recountWorkingDays() {
    // The chained assignment keeps the frame's workingDays and the sheet's equal.
    workSheet.workingDays = workingDays = workCal.getWorkingDays();
    // Raises employees.saved before refreshData; this is the flag that the first two branches of
    // the refresh handlers test.
    workSheet.employees.saved = true;
    workSheet.refreshData();
  }

  /**
   * Writes values[0] to values[nrsDays - 1] into row 0 of the current gridTable as text, so 7.5
   * becomes "7.5". nrsDays must not exceed values.length or the current column count, or an
   * ArrayIndexOutOfBoundsException follows; each cell fires its own change event.
   */
  public static void fillRow(double values[], int nrsDays) {
    for (int i = 0; i < nrsDays; i++) {   // copy values into the first row of the grid table
      gridTable.setValueAt(String.valueOf(values[i]), 0, i);
    }
  }

}
