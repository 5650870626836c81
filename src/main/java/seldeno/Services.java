/*
 * Provides a window for editing the list of services stored in Services.txt in the work directory
 * as semicolon-separated lines with five columns: number, start time, end time, break and computed
 * hours. Column change listeners validate the number and the break and share the dienstnrValid and
 * pauseValid flags with the paint listeners. The paint listeners colour empty cells red and set
 * the status line, and the save button is enabled only while both flags are true. Hours are
 * computed for each row by calculateStunden. loadServices fills the dienste map from the data set
 * after construction and after every save.
 */
package seldeno;

import com.borland.dbswing.JdbNavToolBar;
import com.borland.dbswing.JdbStatusLabel;
import com.borland.dbswing.JdbTable;
import com.borland.dbswing.TableScrollPane;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.CustomPaintSite;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.SortDescriptor;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.TextDataFile;
import com.borland.dx.dataset.Variant;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

public class Services extends JFrame {
  Column colDienstnr;
  Column colPause;
  JdbTable table;
  JdbNavToolBar navToolBar;
  JPanel contentPane = (JPanel) getContentPane();
  JButton saveButton;
  TableScrollPane scrollPane;
  JdbStatusLabel statusLabel;
  TableDataSet tableDataSet;
  TextDataFile dataFile;
  Column colStunden;
  Column colZeitBis;
  Column colZeitVon;
  /**
   * Set by validateDienstnr and read by both paint methods and the save-button logic; false after
   * the last entered number was rejected.
   */
  boolean dienstnrValid = true;
  /**
   * Maps each service number (Integer) to its hours (Double). validateDienstnr puts 0 as a
   * placeholder, and loadServices replaces it with the computed hours.
   */
  Hashtable dienste;
  boolean pauseValid = true;
  /**
   * Class-wide flag, set after a successful save and not reset anywhere in this class.
   */
  static boolean saved = false;
  public Services() {
    navToolBar = new JdbNavToolBar();
    statusLabel = new JdbStatusLabel();
    scrollPane = new TableScrollPane();
    table = new JdbTable();
    dataFile = new TextDataFile();
    tableDataSet = new TableDataSet();
    colDienstnr = new Column();
    colZeitVon = new Column();
    colZeitBis = new Column();
    colPause = new Column();
    colStunden = new Column();
    saveButton = new JButton();
    dienste = new Hashtable();
    // Runs before initComponents and loadServices so that the data file already exists when the
    // data set opens it.
    ensureFileExists();

    try {
      // A failure here is only printed, and construction continues to loadServices.
      initComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    loadServices(dienste);
  }
  
  /**
   * Called when a cell is painted. An empty number marks the cell red, disables saving and shows
   * the warning. The status text is cleared only when both flags are true, so a warning from the
   * other column is not wiped.
   */
  void paintDienstnr(DataSet source, Column column, int row, Variant value, CustomPaintSite paintsite) {
    if(column.getCaption().equals("Dienst Nr.")) {
      if(value.getString().equals("")) {
        saveButton.setEnabled(false);
        statusLabel.setText("[!] Rot markierte Felder sind Mußfelder, die ungültige Werte enthalten");
        paintsite.setBackground(Color.RED);
      } else {
        if(dienstnrValid & pauseValid) {
          statusLabel.setText("");
        }
        paintsite.setBackground(Color.WHITE);
      }
    }
  }
  
  /**
   * Runs before the new value is stored. A non-integer or a number already in dienste raises
   * NumberFormatException. The catch then clears the value, so the cell is stored empty and
   * painted red. Example: the row holds 5 and the map holds {5, 7}; entering 7 removes 5, finds 7
   * and rejects, leaving the cell empty and 5 gone from the map.
   */
  void validateDienstnr(DataSet source, Column columns, Variant value) throws Exception, DataSetException {
    try {
      // The row's own number is given free first, so it may be entered again or replaced.
      if(!source.getStringByName("Dienstnr").equals("")) {
        dienste.remove(new Integer(Integer.parseInt(source.getStringByName("Dienstnr"))));
      }
      Integer.parseInt(value.getString());
      if(dienste.containsKey(new Integer(Integer.parseInt(value.getString())))) {
        System.out.println("Dienstnummer doppelt");
        throw new NumberFormatException("Doppelte Dienstnummer");
      } else {
        dienste.put(new Integer(Integer.parseInt(value.getString())), new Double(0));
      }
      dienstnrValid = true;
      if(dienstnrValid & pauseValid) {
        saveButton.setEnabled(true);
      } else {
        saveButton.setEnabled(false);
      }
    }
    catch(NumberFormatException e) {
      dienstnrValid = false;
      saveButton.setEnabled(false);
      value.setString("");
    }
  }  
  
  void paintPause(DataSet source, Column column, int row, Variant value, CustomPaintSite paintsite) {
    if(column.getCaption().equals("Pause")) {
      if(value.getString().equals("")) {
        saveButton.setEnabled(false);
        statusLabel.setText("[!] Rot markierte Felder sind Mußfelder, die ungültige Werte enthalten");
        paintsite.setBackground(Color.RED);
      } else {
        if(dienstnrValid & pauseValid) {
          statusLabel.setText("");
        }
        paintsite.setBackground(Color.WHITE);
      }
    }
  }  
  
  /**
   * Accepts any integer text, including negative values; anything else clears the cell and
   * disables saving.
   */
  void validatePause(DataSet source, Column columns, Variant value) throws Exception, DataSetException {
    try {
      Integer.parseInt(value.getString());
      pauseValid = true;
      if(dienstnrValid & pauseValid) {
        saveButton.setEnabled(true);
      } else {
        saveButton.setEnabled(false);
      }
    }
    catch(NumberFormatException e) {
      pauseValid = false;
      saveButton.setEnabled(false);
      value.setString("");
    }
  }  
  
  /**
   * Writes the whole data set back to its text file. Whether or not that succeeds, the map is
   * rebuilt afterwards from the rows now in the data set.
   */
  void onSave(ActionEvent e) {
    try {
      tableDataSet.getDataFile().saveTo(tableDataSet);
      saved = true;
    } catch(Exception exc) {
      System.err.println("Exception: " + exc);
      JOptionPane.showMessageDialog(this, "Die Dienste konnten nicht gespeichert werden!\n" + exc.getMessage(),
                                    "Speichern fehlgeschlagen", JOptionPane.ERROR_MESSAGE);
    }
    dienste.clear();
    loadServices(dienste);
  }
  
  // Hours = end time - start time - break (break given in minutes), times as "HH:MM"
  void calculateStunden(ReadRow row, DataRow calcRow, boolean changing)
  {
    double diffAnfang = 0;
    double diffEnde = 0;
    double diffPause = 0;
    double results = 0;
    // Column indexes follow the order given to setColumns: 1 is start, 2 is end and 3 is break.
    // Times are read as characters 0–1 for hours and 3–4 for minutes.
    if(!row.getString(1).equals("")) {
      diffAnfang = Double.parseDouble(row.getString(1).substring(0,2)) + (Double.parseDouble(row.getString(1).substring(3,5)) / 60);
    }
    if(!row.getString(2).equals("")) {
      diffEnde = Double.parseDouble(row.getString(2).substring(0,2)) + (Double.parseDouble(row.getString(2).substring(3,5)) / 60);
    }
    if(!row.getStringByName("Pause").equals("")) {
      try {
        diffPause = Double.parseDouble(row.getString(3)) / 60;
      } catch(NumberFormatException e) {
        diffPause = 0;
      }
    }
    // Example: start 08:30 = 8.5, end 17:15 = 17.25, break 45 = 0.75, giving 8.0, shown as "8.00".
    results = diffEnde - diffAnfang - diffPause;
    BigDecimal decResults = new BigDecimal(results);
    decResults = decResults.setScale(2, BigDecimal.ROUND_HALF_UP);
    // A zero or negative result, such as an end time before the start time, is shown as "0.0"
    // instead.
    if(results > 0) {
     calcRow.setString("Stunden", String.valueOf(decResults));
    } else {
      calcRow.setString("Stunden", String.valueOf(0.0));
    }
  }
  
  /**
   * If the file cannot be created, the error is ignored.
   */
  void ensureFileExists() {
    File f = new File(SeldeNo.workDir + "/Services.txt");
    if(!f.exists()) {
      try {
        f.createNewFile();
      } catch(IOException e) {
      }
    }
  }
    
  /**
   * Copies every cell into results, indexed [column][row], with five columns fixed to match
   * setColumns. Only column 0 (number) and column 4 (hours) go into the map. An empty or
   * non-numeric number cell makes parseInt throw out of this method.
   */
  public void loadServices(Hashtable h) {
    tableDataSet.open();
    String [][] results = new String[5][tableDataSet.getRowCount()];
    int endColumn = tableDataSet.getColumnCount();
    endColumn--;
    int endRow = tableDataSet.getRowCount();
    endRow--;
    int j = 0;
    int i = 0;
    tableDataSet.moveToFirst();
    while(i <= endRow) {
      while(j <= endColumn) {
        results[j][i] = tableDataSet.getString(j);
        j++;
      }
      i++;
      j = 0;
      tableDataSet.moveToNext();
    }
    j = 0;
    i = 0;
    // The map is filled anew, so a deleted service no longer gives hours.
    h.clear();
    for(j = 0; j <= endRow; j++) {
      h.put(new Integer(Integer.parseInt(results[0][j])),new Double(Double.parseDouble(results[4][j])));
    }
  }  
  
  
  private void initComponents() throws Exception {
    // Separator and file name must match the format of Services.txt that loadServices and onSave
    // rely on.
    dataFile.setFileFormat(1);
    dataFile.setFileName(SeldeNo.workDir + "/Services.txt");
    dataFile.setSeparator(";");
    tableDataSet.setDataFile(dataFile);
    tableDataSet.setSort(new SortDescriptor("", new String[] {"Dienstnr"}, new boolean[] {false}, null, 0));
    navToolBar.setBounds(new Rectangle(0, 0, 420, 36));
    scrollPane.setBounds(new Rectangle(0, 85, 420, 450));
    statusLabel.setBounds(new Rectangle(0, 535, 420, 20));
    statusLabel.setText("Dienste geladen");

    colDienstnr.setAlignment(34);
    colDienstnr.setCaption("Dienst Nr.");
    colDienstnr.setColumnName("Dienstnr");
    colDienstnr.setDataType(Variant.STRING);
    colDienstnr.setWidth(6);
    colDienstnr.setServerColumnName("NewColumn1");
    colDienstnr.setSqlType(0);
    colDienstnr.addColumnChangeListener(new Services_Dienstnr_columnChangeAdapter(this));
    colDienstnr.addColumnPaintListener(new Services_Dienstnr_columnPaintAdapter(this));

    colZeitVon.setAlignment(34);
    colZeitVon.setCaption("Zeit von");
    colZeitVon.setColumnName("Zeit_von");
    colZeitVon.setDataType(Variant.STRING);
    colZeitVon.setDisplayMask("");
    colZeitVon.setEditMask("00:00");
    colZeitVon.setWidth(5);
    colZeitVon.setServerColumnName("NewColumn2");
    colZeitVon.setSqlType(0);
        
    colZeitBis.setAlignment(34);
    colZeitBis.setCaption("Zeit bis");
    colZeitBis.setColumnName("Zeit_bis");
    colZeitBis.setDataType(Variant.STRING);
    colZeitBis.setEditMask("00:00");
    colZeitBis.setWidth(5);
    colZeitBis.setServerColumnName("NewColumn1");
    colZeitBis.setSqlType(0);

    colPause.setAlignment(34);
    colPause.setCaption("Pause");
    colPause.setColumnName("Pause");
    colPause.setDataType(Variant.STRING);
    colPause.setWidth(5);
    colPause.setServerColumnName("NewColumn2");
    colPause.setSqlType(0);
    colPause.addColumnChangeListener(new Services_Pause_columnChangeAdapter(this));
    colPause.addColumnPaintListener(new Services_Pause_columnPaintAdapter(this));
    
    colStunden.setAlignment(34);
    colStunden.setCalcType(1);
    colStunden.setCaption("Stunden");
    colStunden.setColumnName("Stunden");
    colStunden.setEditable(false);
    colStunden.setDataType(Variant.STRING);
    colStunden.setWidth(5);
    colStunden.setServerColumnName("NewColumn1");
    colStunden.setSqlType(0);

    // This order fixes the column indexes that calculateStunden (1–3) and loadServices (0 and 4)
    // read.
    tableDataSet.setColumns(new Column[] { colDienstnr, colZeitVon, colZeitBis, colPause, colStunden });
    // Stunden is not entered by the user; this listener has calculateStunden fill it for each row.
    tableDataSet.addCalcFieldsListener(new Services_ServicesTableDataSet_calcFieldsAdapter(this));

    table.setGridColor(Color.black);
    table.setRowSelectionAllowed(false);
    table.setDataSet(tableDataSet);
    table.setRowHeaderVisible(false);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    table.setSelectionBackground(new Color(139, 178, 228));
    table.setSelectionForeground(Color.black);
    navToolBar.setButtonStatePost(4);
    navToolBar.setButtonStateCancel(4);
    navToolBar.setButtonStateDitto(4);
    navToolBar.setButtonStateSave(4);
    navToolBar.setButtonStateRefresh(4);
    saveButton.setBounds(new Rectangle(30, 46, 127, 29));
    saveButton.setText("Speichern");
    saveButton.addActionListener(new Services_ServicesSaveButton_actionAdapter(this));
    contentPane.add(navToolBar, null);
    contentPane.add(statusLabel, null);
    contentPane.add(scrollPane, null);
    contentPane.add(saveButton, null);
    scrollPane.getViewport().add(table, null);
    // With no layout manager, the setBounds calls above position each component.
    contentPane.setLayout(null);
  }
  
}
