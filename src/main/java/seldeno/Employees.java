/*
 * Keeps an employee table in a Swing frame: a TableDataSet of 189 text columns is loaded from and
 * saved to the semicolon-separated Mitarbeiter.txt in SeldeNo.workDir and edited in a JdbTable.
 * Every column from index 2 to 94 has a VJ_ twin exactly 93 positions later, and previousYearMode
 * decides which of the two blocks the calculated fields, the statistics, the export and the add*
 * writers use. Change handlers validate the type, vacation, proportional-vacation and target-hours
 * cells and switch the Save button through shared validity flags, while paint handlers colour
 * empty required cells red and can only switch Save off. yearChange moves the current block into
 * the VJ_ block or carries previous-year results back, and showYearColumns rebuilds the column
 * list to swap which block is visible. The constructor has to run in a fixed order: make sure the
 * file exists, build the columns, build the UI, then find the highest row key.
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
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.SortDescriptor;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.TextDataFile;
import com.borland.dx.dataset.Variant;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.TooManyListenersException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * This is the Mitarbeitertabelle form.
 * It holds information about the user's employees. This is necessary in order
 * to obtain for instance the right amount of vacation per month and so on.
 */
public class Employees
	extends JFrame {
	
	// ########## BEGIN COLUMN DECLARATIONS ########## //

	Column vn,		// normal vacation
				vv,			// proportional vacation
				v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12, // vacation months
				vr,			// remaining vacation
				vc,			// carried vacation
				
				fn,			// normal free day
				fc,			// carried free day
				fm1, fm2, fm3, fm4, fm5, fm6, fm7, fm8, 
					fm9, fm10, fm11, fm12, // free day months

				tt,			// target worked hours (according to contract)
				
				o,			// overtime
				oc,			// carried overtime
				o1, o2, o3, o4, o5, o6, o7, o8, 
					o9, o10, o11, o12, // overtime months
					
				im1, im2, im3, im4, im5, im6, im7, im8, 
					im9, im10, im11, im12, // surcharge months
	
				ea1, ea2, ea3, ea4, ea5, ea6, ea7, ea8, 
					ea9, ea10, ea11, ea12, // extra hours months
	
				k1, k2, k3, k4, k5, k6, k7, k8, 
					k9, k10, k11, k12, // sickness months
	
	
				s1, s2, s3, s4, s5, s6, s7, s8, 
					s9, s10, s11, s12; // statistic months
	/**
	 * id is the Key column, a numeric string per row that assignKey hands out and initKeyNumber
	 * reads back; name and type sit at indexes 0 and 1, and Key at 188, and these three are the
	 * only columns without a VJ_ twin, so the add* methods must never be given index 0, 1 or 188
	 * in previous-year mode.
	 */
	Column id,		// contains an unique ID
				name,		// employee name
				type;		// employee type (A|P|F)
	/**
	 * Each VJ_ column mirrors the current-year column with the same suffix and sits exactly 93
	 * positions after it in the setColumns order, for example vn at 2 and vjn at 95, or vv at 91
	 * and vjv at 184. The add* methods depend on that distance, so both blocks must keep the same
	 * length and the same inner order whenever a column is added or moved.
	 */
	Column vjn,		// normal vacation previous year
				vjv,		// proportional vacation previous year
				vj1, vj2, vj3, vj4, vj5, vj6, vj7, vj8, vj9, vj10, vj11, vj12, // vacation months
				vjr,		// remaining vacation
				vjc,		// carried vacation
				
				fjn,		// normal free day previous year
				fjc,		// carried free day
				fjm1, fjm2, fjm3, fjm4, fjm5, fjm6, fjm7, fjm8, 
					fjm9, fjm10, fjm11, fjm12, // free day months

				jtt,		// target worked hours (according to contract)
				
				ojn,		// overtime
				ojc,		// carried overtime
				oj1, oj2, oj3, oj4, oj5, oj6, oj7, oj8, 
					oj9, oj10, oj11, oj12, // overtime months
					
				jim1, jim2, jim3, jim4, jim5, jim6, jim7, jim8, 
					jim9, jim10, jim11, jim12, // surcharge months
	
				jea1, jea2, jea3, jea4, jea5, jea6, jea7, jea8, 
					jea9, jea10, jea11, jea12, // extra hours months
	
				jk1, jk2, jk3, jk4, jk5, jk6, jk7, jk8, 
					jk9, jk10, jk11, jk12, // sickness months
	
	
				js1, js2, js3, js4, js5, js6, js7, js8, 
					js9, js10, js11, js12; // statistic months

	// ########## END COLUMN DECLARATIONS ########## //

	TextDataFile employeeTextFile = new TextDataFile();
	/**
	 * The one dataset shared by the table, the calculations and every read and write method in the
	 * class; initKeyNumber, yearChange, buildStatsArray, buildNamesArray and the add* methods all
	 * move its cursor, so none of them leaves the current row where it found it.
	 */
	TableDataSet employeeDataSet = new TableDataSet();
	String[][] toExport = new String[8][200];
	/**
	 * These six components are only created in jbInit, just before initializeUIComponents lays
	 * them out, so every reference to them earlier in construction would find null.
	 */
	JdbNavToolBar navToolBar;
	JPanel contentPane;
	/**
	 * employeeSaveButton is switched by both kinds of handler: only the change handlers ever
	 * enable it, and then only when their group of validity flags is all true, while the paint
	 * handlers and any refused change disable it.
	 */
	JButton employeeSaveButton;
	TableScrollPane tableScrollPane;
	/**
	 * statusLabel shows the load message set in initializeUIComponents and afterwards the
	 * red-field warning, which the paint handlers set and clear depending on the cell value and
	 * the validity flags.
	 */
	JdbStatusLabel statusLabel;
	JdbTable employeeTable;
	/**
	 * saved turns true once saveEmployees has written the dataset without an exception; nothing in
	 * this class sets it back to false.
	 */
	boolean saved = false;
	/**
	 * key holds the highest Key value handed out so far: it starts at 0, initKeyNumber raises it
	 * to the largest Key in the loaded file, and assignKey increments it before each new row takes
	 * it.
	 */
	int key;
	/**
	 * The flags start true: the loaded rows are valid, and new rows default AUR and VJ_AUR to "-".
	 * A change handler sets its flag false on a refused value; empty cells keep saving off through
	 * the paint handlers.
	 */
	boolean maTypeValid = true,	// employee type
			URValid = true,			// proportional vacation
			vacationValid = true,	// normal vacation
			StdValid = true,		// target worked hours
			vjURValid = true,		// proportional vacation previous year
			vjVacationValid = true,	// normal vacation previous year
			vjStdValid = true;		// target worked hours previous year
	/**
	 * previousYearMode selects the VJ_ block in employeeDataSet_calcFields, buildStatsArray,
	 * buildNamesArray, showYearColumns, assignKey and the add* writers; changeIntoPreviousYear
	 * only gates yearChange, which does nothing at all while it is false.
	 */
	boolean previousYearMode = false,
			changeIntoPreviousYear = false;
	/**
	 * toStats is replaced on every statistics click by the array from buildStatsArray, whose
	 * second dimension is the current row count rather than the 200 allocated here.
	 */
	String[][] toStats = new String[17][200];
	/**
	 * statsButton is wired to statsButton_actionPerformed through
	 * Employees_StatisticButton_actionAdapter in initializeUIComponents and placed next to the
	 * Save button.
	 */
	JButton statsButton;

	/**
	 * Creates an instance of this form.
	 * The constructor makes sure that initially the Mitarbeiter.txt file exists
	 */
	public Employees() {

		// The data file is created first, if absent, so that Mitarbeiter.txt already exists when
		// the TextDataFile configured in initColumns is attached and the dataset is opened.
		ensureDataFileExists();
		try {
			// initColumns must run before jbInit, because initializeUIComponents ends by passing
			// all Column fields to setColumns and they stay null until initColumns assigns them.
			initColumns();
			jbInit();
		}
		catch (Exception e) {
			// Any exception from building the columns or the UI is only printed; construction
			// carries on and still calls initKeyNumber, which then works on whatever was set up
			// before the failure.
			e.printStackTrace();
		}
		// initKeyNumber opens the dataset and reads Key from every row, so it has to come after
		// the columns and the data file are attached; with an empty file it leaves key at 0.
		initKeyNumber();
	}

	/*
	 * The next method is called whenever the employee type is changed by the
	 * user. It checks if the entered value is valid. If so, it enables the
	 * save button.
	 */
	void onMATypeChanged(DataSet dataSet, Column column, Variant value) throws
		Exception, DataSetException {

		// value is the Variant about to be stored, and the comparison is case-sensitive, so "a" or
		// " A" is refused just like "X"; only the exact one-letter strings A, F and P pass.
		String maType = value.getString();
		if ( (maType.equals("A")) | (maType.equals("F")) | (maType.equals("P"))) {
			maTypeValid = true;
			// Save is enabled only when all four current-year flags are true. Only the
			// current-year flags are combined here, in both modes.
			if (maTypeValid & vacationValid & StdValid & URValid) {
				employeeSaveButton.setEnabled(true);
			}
			else {
				employeeSaveButton.setEnabled(false);
			}
		}
		else {
			// A refused type is replaced by the empty string before it is stored, which
			// type_columnPaint then paints red; maTypeValid stays false until a valid type is
			// entered again, and while it is false no other current-year or previous-year change
			// handler can enable Save.
			maTypeValid = false;
			employeeSaveButton.setEnabled(false);
			value.setString("");
		}

	}

	/*
	 * This method actually saves the TableDataSet to the Mitarbeiter.txt file
	 */
	void saveEmployees(ActionEvent e) {
		try {
			// saved becomes true only after the write call returns. On an exception the user is
			// told in a message and saved keeps its previous value.
			employeeDataSet.getDataFile().saveTo(employeeDataSet);
			this.saved = true;
		}
		catch (Exception ex) {
			// The failure is reported twice, on standard error and in a modal error dialog owned
			// by this frame that carries the exception message; the method returns normally either
			// way, so callers cannot tell success from failure except through saved.
			System.err.println("Exception: " + ex);
			JOptionPane.showMessageDialog(this, "Die Mitarbeiter konnten nicht gespeichert werden!\n" + ex.getMessage(),
										  "Speichern fehlgeschlagen", JOptionPane.ERROR_MESSAGE);
		}
	}

	/*
	 * This helper method paints cells showing the employee type on error if
	 * the entered value doesn't make a valid type.
	 * This employs the CustomPaintSite class which is passed to the method
	 * and determines how the cell is painted.
	 */
	void type_columnPaint(DataSet dataSet, Column column, int row, Variant value,
						   CustomPaintSite site) {

		// The adapter is added to the type column only, whose caption is "MA Typ"; the caption
		// test keeps the colouring to that column should the same handler be reached for another
		// one.
		if (column.getCaption().equals("MA Typ")) {
			// An empty string falls into the red branch too, so a type cleared by onMATypeChanged
			// shows up as an error straight away.
			if ( (value.getString().equals("A") | value.getString().equals("F") |
				  value.getString().equals("P"))) {
				site.setBackground(Color.white);
				// The status text is kept while the last type entered in onMATypeChanged was refused.
				if (maTypeValid)
					statusLabel.setText("");
			}
			else {
				// This runs each time the cell is painted, so one row with an invalid or empty
				// type anywhere in view turns Save off again on every repaint, even right after a
				// change handler had enabled it.
				employeeSaveButton.setEnabled(false);
				site.setBackground(Color.red);
				statusLabel.setText("[!] Rot markierte Felder sind Mußfelder, " +
									"die ungültige Werte enthalten");
			}
		}
	}

	/*
	 * The next two methods allow us to finally determine which rows should be
	 * changed together with employee names. We determine this by giving every
	 * row a key and remember the highest number assigned in order to have a
	 * unique key for rows which are inserted during the session.
	 * initKeyNumber() is called by the constructor to determine which key number
	 * has already been assigned and eventually stores it
	 */
	void assignKey(DataSet dataSet, ReadWriteRow row) throws Exception {

		/*
		 * Increments the last assigned key number by one and assigns it
		 * to the "Key" column
		 */

		System.out.println("Eingefügt");
		// Example: if initKeyNumber found keys 3, 7 and 5, key is 7 and the new row gets "8"; with
		// an empty file the first inserted row gets "1". Each new key is larger than every key
		// loaded at start, and the counter lives only in memory.
		key += 1;
		row.setString("Key", String.valueOf(key));
		// In previous-year mode a new row also copies VJ_Urlaub and VJ_StundenSoll into Urlaub and
		// StundenSoll, so the current-year cells start from the previous-year values; yearChange
		// later writes a non-empty Urlaub and StundenSoll back into their VJ_ twins.
		if (previousYearMode) {
			row.setString("Urlaub", row.getStringByName("VJ_Urlaub"));
			row.setString("StundenSoll", row.getStringByName("VJ_StundenSoll"));
		}
	}

	/**
	 * Keys are compared as integers, so "10" beats "9" where a text comparison would not; every
	 * Key must parse as an int, and the scan follows the dataset's sort order, which does not
	 * affect the maximum.
	 */
	void initKeyNumber() {
		/*
		 * Determines the highest already assigned key number.
		 */

		employeeDataSet.open();
		int rows = employeeDataSet.getRowCount();
		// Returning before moveToFirst keeps the loop from reading Key on a table with no rows.
		if (rows == 0)
			return;

		employeeDataSet.moveToFirst();
		for (int i=0;i<rows;i++) {
			if (Integer.parseInt(employeeDataSet.getStringByName("Key")) >= key)
				key =
					Integer.parseInt(employeeDataSet.
									 getStringByName("Key"));
			employeeDataSet.moveToNext();
		}

		return;
	}

	/*
	 * The employee dataset is calculated in the following method. It determines
	 * if this a  previous year dataset. If this is the case the "VJ_"* set is
	 * summed up into the respective columns, otherwise the "normal" columns are
	 * taken as a basis of the sum.
	 */
	void employeeDataSet_calcFields(ReadRow dataRow, DataRow calcRow, boolean
									updateLiveDataRow) {
		
		// Called through the calc-fields adapter registered in initializeUIComponents and
		// showYearColumns, with dataRow holding the stored values and calcRow receiving the
		// results; only the block for the active year is computed, so one call writes either UR
		// and Ueberstunden or VJ_UR and VJ_Ueberstunden, never both pairs.
		if (!previousYearMode) {
			// calculate remaining vacation
			if (!dataRow.getStringByName("Urlaub").equals("")) {
				// AUR "-" makes the full Urlaub the base. Example: Urlaub 30, UL2 3, UL7 10, other
				// months 0 and URV 4 give 30 - 13 + 4 = 21, stored as "21".
				if (dataRow.getStringByName("AUR").equals("-")) {
					int remainingVacation =
					Integer.parseInt(dataRow.getStringByName("Urlaub"))
						-
						(Integer.parseInt(dataRow.getStringByName("UL1")) +
						 Integer.parseInt(dataRow.getStringByName("UL2")) +
						 Integer.parseInt(dataRow.getStringByName("UL3")) +
						 Integer.parseInt(dataRow.getStringByName("UL4")) +
						 Integer.parseInt(dataRow.getStringByName("UL5")) +
						 Integer.parseInt(dataRow.getStringByName("UL6")) +
						 Integer.parseInt(dataRow.getStringByName("UL7")) +
						 Integer.parseInt(dataRow.getStringByName("UL8")) +
						 Integer.parseInt(dataRow.getStringByName("UL9")) +
						 Integer.parseInt(dataRow.getStringByName("UL10")) +
						 Integer.parseInt(dataRow.getStringByName("UL11")) +
						 Integer.parseInt(dataRow.getStringByName("UL12")));
					// Only a positive carry is added; a zero or negative URV leaves the balance
					// alone, so URV -2 with the numbers above still yields 17.
					if (Integer.parseInt(dataRow.getStringByName("URV")) > 0)
						remainingVacation += Integer.parseInt(dataRow.
						getStringByName("URV"));
					calcRow.
					setString("UR",
							  String.valueOf(remainingVacation));
				}
				else if (!dataRow.getStringByName("AUR").equals("") &&
						 Integer.parseInt(dataRow.getStringByName("AUR")) >= 0) {

					int remainingVacation =
					Integer.parseInt(dataRow.getStringByName("AUR"))
						-
						(Integer.parseInt(dataRow.getStringByName("UL1")) +
						 Integer.parseInt(dataRow.getStringByName("UL2")) +
						 Integer.parseInt(dataRow.getStringByName("UL3")) +
						 Integer.parseInt(dataRow.getStringByName("UL4")) +
						 Integer.parseInt(dataRow.getStringByName("UL5")) +
						 Integer.parseInt(dataRow.getStringByName("UL6")) +
						 Integer.parseInt(dataRow.getStringByName("UL7")) +
						 Integer.parseInt(dataRow.getStringByName("UL8")) +
						 Integer.parseInt(dataRow.getStringByName("UL9")) +
						 Integer.parseInt(dataRow.getStringByName("UL10")) +
						 Integer.parseInt(dataRow.getStringByName("UL11")) +
						 Integer.parseInt(dataRow.getStringByName("UL12")));
					if (Integer.parseInt(dataRow.getStringByName("URV")) > 0)
						remainingVacation +=
								Integer.parseInt(dataRow.getStringByName("URV"));
					calcRow.setString("UR",
							  String.valueOf(remainingVacation));
				}
			}
		}
		else if (previousYearMode) {
			// The previous-year branch applies the same two rules to VJ_Urlaub, VJ_AUR, VJ_UL1 to
			// VJ_UL12 and VJ_URV and writes VJ_UR, so any change to the vacation formula has to be
			// made in both branches.
			if (!dataRow.getStringByName("VJ_Urlaub").equals("")) {
				if (dataRow.getStringByName("VJ_AUR").equals("-")) {
					int remainingVacation =
					Integer.parseInt(dataRow.getStringByName("VJ_Urlaub"))
						-
						(Integer.parseInt(dataRow.getStringByName("VJ_UL1")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL2")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL3")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL4")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL5")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL6")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL7")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL8")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL9")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL10")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL11")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL12")));
					if (Integer.parseInt(dataRow.getStringByName("VJ_URV")) > 0)
						remainingVacation += Integer.parseInt(dataRow.
						getStringByName("VJ_URV"));
					calcRow.
					setString("VJ_UR",
							  String.valueOf(remainingVacation));
				}
				else if (!dataRow.getStringByName("VJ_AUR").equals("") &&
						 Integer.parseInt(dataRow.
										  getStringByName("VJ_AUR")) >= 0) {

					int remainingVacation =
					Integer.parseInt(dataRow.getStringByName("VJ_AUR"))
						-
						(Integer.parseInt(dataRow.getStringByName("VJ_UL1")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL2")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL3")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL4")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL5")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL6")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL7")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL8")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL9")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL10")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL11")) +
						 Integer.parseInt(dataRow.getStringByName("VJ_UL12")));
					if (Integer.parseInt(dataRow.getStringByName("VJ_URV")) > 0)
						remainingVacation +=
								Integer.parseInt(dataRow.getStringByName("VJ_URV"));
					calcRow.setString("VJ_UR",
							  String.valueOf(remainingVacation));
				}
			}
		}

		// calculate overtime
		if (!previousYearMode) {
			// Overtime adds all 36 US, ZS and AS month values as doubles, so each of those cells
			// must parse with parseDouble. Example: US1 8.5, ZS3 2 and AS4 -4 give 6.5, written as
			// "6.5"; whole sums come out with a trailing ".0", such as "8.0".
			double overtime =
				Double.parseDouble(dataRow.getStringByName("US1")) +
				Double.parseDouble(dataRow.getStringByName("US2")) +
				Double.parseDouble(dataRow.getStringByName("US3")) +
				Double.parseDouble(dataRow.getStringByName("US4")) +
				Double.parseDouble(dataRow.getStringByName("US5")) +
				Double.parseDouble(dataRow.getStringByName("US6")) +
				Double.parseDouble(dataRow.getStringByName("US7")) +
				Double.parseDouble(dataRow.getStringByName("US8")) +
				Double.parseDouble(dataRow.getStringByName("US9")) +
				Double.parseDouble(dataRow.getStringByName("US10")) +
				Double.parseDouble(dataRow.getStringByName("US11")) +
				Double.parseDouble(dataRow.getStringByName("US12")) +
				Double.parseDouble(dataRow.getStringByName("ZS1")) +
				Double.parseDouble(dataRow.getStringByName("ZS2")) +
				Double.parseDouble(dataRow.getStringByName("ZS3")) +
				Double.parseDouble(dataRow.getStringByName("ZS4")) +
				Double.parseDouble(dataRow.getStringByName("ZS5")) +
				Double.parseDouble(dataRow.getStringByName("ZS6")) +
				Double.parseDouble(dataRow.getStringByName("ZS7")) +
				Double.parseDouble(dataRow.getStringByName("ZS8")) +
				Double.parseDouble(dataRow.getStringByName("ZS9")) +
				Double.parseDouble(dataRow.getStringByName("ZS10")) +
				Double.parseDouble(dataRow.getStringByName("ZS11")) +
				Double.parseDouble(dataRow.getStringByName("ZS12")) +
				Double.parseDouble(dataRow.getStringByName("AS1")) +
				Double.parseDouble(dataRow.getStringByName("AS2")) +
				Double.parseDouble(dataRow.getStringByName("AS3")) +
				Double.parseDouble(dataRow.getStringByName("AS4")) +
				Double.parseDouble(dataRow.getStringByName("AS5")) +
				Double.parseDouble(dataRow.getStringByName("AS6")) +
				Double.parseDouble(dataRow.getStringByName("AS7")) +
				Double.parseDouble(dataRow.getStringByName("AS8")) +
				Double.parseDouble(dataRow.getStringByName("AS9")) +
				Double.parseDouble(dataRow.getStringByName("AS10")) +
				Double.parseDouble(dataRow.getStringByName("AS11")) +
				Double.parseDouble(dataRow.getStringByName("AS12"));
				
				// USV is added only when positive, as URV is above: USV 3 turns 6.5 into "9.5",
				// while USV -1 leaves "6.5".
				if (Double.parseDouble(dataRow.getStringByName("USV")) > 0)
					overtime += Double.parseDouble(dataRow.getStringByName("USV"));
				calcRow.setString("Ueberstunden",
								  String.valueOf(overtime));
		}
		else if (previousYearMode) {
			// The same 36-term sum over the VJ_US, VJ_ZS and VJ_AS months, plus a positive VJ_USV,
			// written to VJ_Ueberstunden.
			double overtime =
				Double.parseDouble(dataRow.getStringByName("VJ_US1")) +
				Double.parseDouble(dataRow.getStringByName("VJ_US2")) +
				Double.parseDouble(dataRow.getStringByName("VJ_US3")) +
				Double.parseDouble(dataRow.getStringByName("VJ_US4")) +
				Double.parseDouble(dataRow.getStringByName("VJ_US5")) +
				Double.parseDouble(dataRow.getStringByName("VJ_US6")) +
				Double.parseDouble(dataRow.getStringByName("VJ_US7")) +
				Double.parseDouble(dataRow.getStringByName("VJ_US8")) +
				Double.parseDouble(dataRow.getStringByName("VJ_US9")) +
				Double.parseDouble(dataRow.getStringByName("VJ_US10")) +
				Double.parseDouble(dataRow.getStringByName("VJ_US11")) +
				Double.parseDouble(dataRow.getStringByName("VJ_US12")) +
				Double.parseDouble(dataRow.getStringByName("VJ_ZS1")) +
				Double.parseDouble(dataRow.getStringByName("VJ_ZS2")) +
				Double.parseDouble(dataRow.getStringByName("VJ_ZS3")) +
				Double.parseDouble(dataRow.getStringByName("VJ_ZS4")) +
				Double.parseDouble(dataRow.getStringByName("VJ_ZS5")) +
				Double.parseDouble(dataRow.getStringByName("VJ_ZS6")) +
				Double.parseDouble(dataRow.getStringByName("VJ_ZS7")) +
				Double.parseDouble(dataRow.getStringByName("VJ_ZS8")) +
				Double.parseDouble(dataRow.getStringByName("VJ_ZS9")) +
				Double.parseDouble(dataRow.getStringByName("VJ_ZS10")) +
				Double.parseDouble(dataRow.getStringByName("VJ_ZS11")) +
				Double.parseDouble(dataRow.getStringByName("VJ_ZS12")) +
				Double.parseDouble(dataRow.getStringByName("VJ_AS1")) +
				Double.parseDouble(dataRow.getStringByName("VJ_AS2")) +
				Double.parseDouble(dataRow.getStringByName("VJ_AS3")) +
				Double.parseDouble(dataRow.getStringByName("VJ_AS4")) +
				Double.parseDouble(dataRow.getStringByName("VJ_AS5")) +
				Double.parseDouble(dataRow.getStringByName("VJ_AS6")) +
				Double.parseDouble(dataRow.getStringByName("VJ_AS7")) +
				Double.parseDouble(dataRow.getStringByName("VJ_AS8")) +
				Double.parseDouble(dataRow.getStringByName("VJ_AS9")) +
				Double.parseDouble(dataRow.getStringByName("VJ_AS10")) +
				Double.parseDouble(dataRow.getStringByName("VJ_AS11")) +
				Double.parseDouble(dataRow.getStringByName("VJ_AS12"));
				
				if (Double.parseDouble(dataRow.getStringByName("VJ_USV")) > 0)
					overtime += Double.parseDouble(dataRow.getStringByName("VJ_USV"));
				calcRow.setString("VJ_Ueberstunden",
								  String.valueOf(overtime));
		}
	}

	/*
	 * The next method paints (according to the cell's value) the cell in which
	 * the proportional vacation is entered.
	 * The value is either an integer or a "-". The first symbolizes that there
	 * is an actual value other than the full year vacation; the latter means
	 * that the proportional vacation equals the normal one.
	 * Whether the value is actually a number or a "-" is checked in the method
	 * AUR_columnChange. If the value was valid, this method lifts the red
	 * background of the cell, otherwise it turns red and the save button gets
	 * disabled.
	 */
	void aurColumnPaint(DataSet dataSet, Column column, int row, Variant value,
						   CustomPaintSite site) {

		// vv and vjv share the caption "ant. Jahresurlaub", so the caption test alone cannot tell
		// the years apart; the year is fixed by the column this adapter was added to in
		// initColumns, here AUR.
		if (column.getCaption().equals("ant. Jahresurlaub")) {
			// Only an empty value is painted red: AUR_columnChange turns a refused entry into "",
			// so red means either never filled or refused, while "-" and any integer, negative
			// ones included, are painted white.
			if (value.getString().equals("")) {
				// The paint path can only disable Save; switching it back on needs a successful
				// edit in one of the four current-year change handlers while all four current-year
				// flags are true.
				employeeSaveButton.setEnabled(false);
				statusLabel.setText("[!] Rot markierte Felder sind Mußfelder, " +
									"die ungültige Werte enthalten");
				site.setBackground(Color.red);

			}
			else {
				// The warning is cleared only when all four current-year flags hold, so a message
				// caused by a refused value in another column survives the repaint of a valid AUR
				// cell.
				if (maTypeValid & vacationValid & StdValid & URValid) {
					statusLabel.setText("");
				}
				site.setBackground(Color.white);
			}
		}
	}

	/**
	 * Accepts "-" or any string Integer.parseInt takes, including a negative number such as "-3";
	 * the text is kept as typed, so "005" is stored as "005", while " 5" with a leading space is
	 * refused.
	 */
	void AUR_columnChange(DataSet dataSet, Column column, Variant value) throws
		Exception, DataSetException {

		// check if the field has valid content: "-" or a number
		if (value.getString().equals("-")) {
			// Both accepting branches set URValid and then recompute Save from all four
			// current-year flags, so a good AUR does not enable Save while, say, StdValid is still
			// false from an earlier refused entry.
			URValid = true;
			if (maTypeValid & vacationValid & StdValid & URValid) {
				employeeSaveButton.setEnabled(true);
			}
			else {
				employeeSaveButton.setEnabled(false);
			}
		}
		else {
			try {
				// The parse only tests the value; it stays as the text entered.
				Integer.parseInt(value.getString());
				URValid = true;
				if (maTypeValid & vacationValid & StdValid & URValid) {
					employeeSaveButton.setEnabled(true);
				}
				else {
					employeeSaveButton.setEnabled(false);
				}
			}
			catch (NumberFormatException nfe) {
				// A refused entry is replaced by "" before it is stored; aurColumnPaint shows that
				// red, and employeeDataSet_calcFields treats it like a negative AUR and leaves UR
				// unwritten.
				URValid = false;
				employeeSaveButton.setEnabled(false);
				value.setString("");
			}
		}
	}

	/*
	 * The next method handles a click on the stats button.
	 * First, it assembles the statistic data to be displayed (call to
	 * buildStatsArray() ). This array is passed to the GenerateHTML class
	 * which writes a statistic file.
	 * The results are passed to a new instance of the printing components.
	 */
	void statsButton_actionPerformed(ActionEvent e) {
		// buildStatsArray opens the dataset, walks every row in sort order and returns an array of
		// 17 rows by row count; that count matches the getRowCount handed to writeStatistics below
		// as long as no row is added in between.
		toStats = buildStatsArray();
		// The 17 headers line up with stats rows 0–16, and MS1–MS12 appear as "01"–"12". "&Uuml;"
		// is the HTML entity for Ü, because the headers are written into an HTML file.
		String[] headers = {"Mitarbeiter", "Urlaub genommen", "Rest urlaub",
						   "&Uuml;ber stunden", "Krank heit",
						   "01", "02", "03", "04", "05", "06", "07", "08",
						   "09", "10", "11", "12"
		};

		GenerateHTML htmlGenerator = new GenerateHTML();
		try {
			// WorkSheet.year is passed on unchanged; which year's columns fill toStats is decided
			// by previousYearMode alone, not by that value.
			htmlGenerator.writeStatistics(headers, toStats, employeeDataSet.getRowCount(),
									 17, WorkSheet.year);
		}
		catch (IOException ex) {
			// On a write error the dialog shows the exception message and the method returns
			// before any print window is created.
			JOptionPane.showMessageDialog(this, "Die Statistik konnte nicht geschrieben werden!\n" + ex.getMessage(),
										  "Statistik fehlgeschlagen", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// A new print window is created on every click; earlier ones are not closed here.
		PrintDocuments printMitarbeiter = new PrintDocuments(
			"Mitarbeiterstatistik drucken");
		// The statistics writer and the print window share the fixed name stats.htm in
		// SeldeNo.workDirUrl.
		printMitarbeiter.setHTMLFile(SeldeNo.workDirUrl +
								  "/stats.htm");
		printMitarbeiter.setSize(800, 400);
		printMitarbeiter.setVisible(true);
		printMitarbeiter.validate();
		// After the window is shown and validated it is pointed at dummy.htm and then back at
		// stats.htm, so the file it is given last is the statistics page written above.
		printMitarbeiter.setHTMLFile(SeldeNo.workDirUrl +
								  "/dummy.htm");
		printMitarbeiter.setHTMLFile(SeldeNo.workDirUrl +
								  "/stats.htm");
	}

	/*
	 * The next method paints (according to the cell's value) the cell in which
	 * the target work hours are entered.
	 * Whether the value is actually a number is checked in the method
	 * StdColumnChange. If the value was valid, this method lifts the red
	 * background of the cell, otherwise it turns red.
	 */
	void StdColumnPaint(DataSet dataSet, Column column, int row, Variant value,
						   CustomPaintSite site) {

		// tt and jtt share the caption "Sollstunden"; this handler is added to tt, StundenSoll,
		// and only separates empty from non-empty, because StdColumnChange clears unparseable
		// input to "".
		if (column.getCaption().equals("Sollstunden")) {
			if (value.getString().equals("")) {
				employeeSaveButton.setEnabled(false);
				statusLabel.setText("[!] Rot markierte Felder sind Mußfelder, " +
									"die ungültige Werte enthalten");
				site.setBackground(Color.red);

			}
			else {
				if (maTypeValid & vacationValid & StdValid & URValid)
					statusLabel.setText("");
				site.setBackground(Color.white);
			}
		}
	}

	/**
	 * Accepts anything Double.parseDouble takes, such as "38.5", "40", "-1" or "1e2", and
	 * surrounding spaces are tolerated by that parse; the text is stored as typed, so "40" stays
	 * "40" and does not become "40.0".
	 */
	void StdColumnChange(DataSet dataSet, Column column, Variant value) throws
		Exception, DataSetException {

		// check if the field has a valid number (decimal) as content
		try {
			Double.parseDouble(value.getString());
			StdValid = true;
			if (maTypeValid & vacationValid & StdValid & URValid)
				employeeSaveButton.setEnabled(true);
			else
				employeeSaveButton.setEnabled(false);
		}
		catch (NumberFormatException nfe) {
			// A refused value becomes "" before it is stored, which StdColumnPaint shows red, and
			// StdValid stays false until a parseable target is entered in this column.
			StdValid = false;
			employeeSaveButton.setEnabled(false);
			value.setString("");
		}
	}

	/*
	 * The next method paints (according to the cell's value) the cell in which
	 * the vacation is entered.
	 * Whether the value is actually a number is checked in the method
	 * VacationColumnChange. If the value was valid, this method lifts the red
	 * background of the cell, otherwise it turns red.
	 */
	void vacationColumnPaint(DataSet dataSet, Column column,
							 int row, Variant value,
							 CustomPaintSite site) {

		// vn and vjn share the caption "Jahresurlaub"; this one is added to vn, Urlaub. An empty
		// Urlaub also makes employeeDataSet_calcFields skip the remaining-vacation sum, so a red
		// cell here means UR is not written for that row.
		if (column.getCaption().equals("Jahresurlaub")) {
			if (value.getString().equals("")) {
				employeeSaveButton.setEnabled(false);
				statusLabel.setText("[!] Rot markierte Felder sind Mußfelder, " +
									"die ungültige Werte enthalten");
				site.setBackground(Color.red);
			}
			else {
				if (maTypeValid & vacationValid & StdValid & URValid)
					statusLabel.setText("");
				site.setBackground(Color.white);
			}
		}
	}

	/**
	 * Urlaub must be an int string: "30" is accepted, while "30.5" or "thirty" is refused and
	 * cleared; the stored text feeds both the remaining-vacation sum and the copy into VJ_Urlaub
	 * made by yearChange.
	 */
	void VacationColumnChange(DataSet dataSet, Column column, Variant value) throws
		Exception, DataSetException {

		// check if the field has a valid number (integer) as content
		try {
			Integer.parseInt(value.getString());
			vacationValid = true;
			if (maTypeValid & vacationValid & StdValid & URValid) {
				employeeSaveButton.setEnabled(true);
			}
			else {
				employeeSaveButton.setEnabled(false);
			}
		}
		catch (NumberFormatException nfe) {
			// Clearing to "" on refusal means Urlaub only ever holds an int string or nothing, and
			// employeeDataSet_calcFields handles both without parsing Urlaub when it is empty.
			vacationValid = false;
			employeeSaveButton.setEnabled(false);
			value.setString("");
		}
	}

	/*
	 * The next method paints (according to the cell's value) the cell in which
	 * the proportional vacation of the previous year is entered.
	 * The value is either an integer or a "-". The first symbolizes that there
	 * is an actual value other than the full year vacation; the latter means
	 * that the proportional vacation equals the normal one.
	 * Whether the value is actually a number or a "-" is checked in the method
	 * vjAUR_columnChange. If the value was valid, this method lifts the red
	 * background of the cell, otherwise it turns red and the save button gets
	 * disabled.
	 */
	void vjAURColumnPaint(DataSet dataSet, Column column, int row, Variant value,
						   CustomPaintSite site) {

		// Added to vjv, VJ_AUR. The warning is cleared against maTypeValid and the three VJ_
		// flags, not against the current-year flags used by aurColumnPaint.
		if (column.getCaption().equals("ant. Jahresurlaub")) {
			if (value.getString().equals("")) {
				employeeSaveButton.setEnabled(false);
				statusLabel.setText("[!] Rot markierte Felder sind Mußfelder, " +
									"die ungültige Werte enthalten");
				site.setBackground(Color.red);

			}
			else {
				if (maTypeValid & vjVacationValid & vjStdValid & vjURValid) {
					statusLabel.setText("");
				}
				site.setBackground(Color.white);
			}
		}
	}

	/**
	 * The previous-year twin of AUR_columnChange: it accepts the same forms, but only vjURValid
	 * changes and Save is recomputed from maTypeValid plus the VJ_ flags. Both handler groups
	 * write the same button, so whichever handler ran last decides its state.
	 */
	void vjAUR_columnChange(DataSet dataSet, Column column, Variant value) throws
		Exception, DataSetException {

		// check if the field has valid content: "-" or a number
		if (value.getString().equals("-")) {
			vjURValid = true;
			if (maTypeValid & vjVacationValid & vjStdValid & vjURValid) {
				employeeSaveButton.setEnabled(true);
			}
			else {
				employeeSaveButton.setEnabled(false);
			}
		}
		else {
			try {
				Integer.parseInt(value.getString());
				vjURValid = true;
				if (maTypeValid & vjVacationValid & vjStdValid & vjURValid) {
					employeeSaveButton.setEnabled(true);
				}
				else {
					employeeSaveButton.setEnabled(false);
				}
			}
			catch (NumberFormatException nfe) {
				vjURValid = false;
				employeeSaveButton.setEnabled(false);
				// An emptied VJ_AUR makes both VJ_AUR branches in employeeDataSet_calcFields
				// false, so VJ_UR is not written for that row.
				value.setString("");
			}
		}
	}

	/*
	 * The next method paints (according to the cell's value) the cell in which
	 * the target work hours of the previous year are entered.
	 * Whether the value is actually a number is checked in the method
	 * vjStdColumnChange. If the value was valid, this method lifts the red
	 * background of the cell, otherwise it turns red.
	 */
	void vjStdColumnPaint(DataSet dataSet, Column column, int row, Variant value,
						   CustomPaintSite site) {

		// Added to jtt, VJ_StundenSoll; the empty test mirrors StdColumnPaint, and the warning is
		// cleared against the VJ_ flags.
		if (column.getCaption().equals("Sollstunden")) {
			if (value.getString().equals("")) {
				employeeSaveButton.setEnabled(false);
				statusLabel.setText("[!] Rot markierte Felder sind Mußfelder, " +
									"die ungültige Werte enthalten");
				site.setBackground(Color.red);

			}
			else {
				if (maTypeValid & vjVacationValid & vjStdValid & vjURValid)
					statusLabel.setText("");
				site.setBackground(Color.white);
			}
		}
	}

	/**
	 * The same decimal test as StdColumnChange, applied to VJ_StundenSoll and tracked in
	 * vjStdValid.
	 */
	void vjStdColumnChange(DataSet dataSet, Column column, Variant value) throws
		Exception, DataSetException {

		// check if the field has a valid number (decimal) as content
		try {
			Double.parseDouble(value.getString());
			vjStdValid = true;
			if (maTypeValid & vjVacationValid & vjStdValid & vjURValid)
				employeeSaveButton.setEnabled(true);
			else
				employeeSaveButton.setEnabled(false);
		}
		catch (NumberFormatException nfe) {
			vjStdValid = false;
			employeeSaveButton.setEnabled(false);
			value.setString("");
		}
	}

	/*
	 * The next method paints (according to the cell's value) the cell in which
	 * the normal vacation of the past year is entered.
	 * Whether the value is actually a number is checked in the method
	 * vjVacation_columnChange. If the value was valid, this method lifts the
	 * red background of the cell, otherwise it turns red.
	 */
	void vjVacationColumnPaint(DataSet dataSet, Column column,
							 int row, Variant value,
							 CustomPaintSite site) {

		// Added to vjn, VJ_Urlaub, which defaults to "0" in initColumns, so a fresh row paints
		// white here unless a refused entry has cleared it.
		if (column.getCaption().equals("Jahresurlaub")) {
			if (value.getString().equals("")) {
				employeeSaveButton.setEnabled(false);
				statusLabel.setText("[!] Rot markierte Felder sind Mußfelder, " +
									"die ungültige Werte enthalten");
				site.setBackground(Color.red);
			}
			else {
				if (maTypeValid & vjVacationValid & vjStdValid & vjURValid)
					statusLabel.setText("");
				site.setBackground(Color.white);
			}
		}
	}

	/**
	 * Integer test for VJ_Urlaub; a cleared value also makes the previous-year remaining-vacation
	 * sum skip that row.
	 */
	void vjVacation_columnChange(DataSet dataSet, Column column, Variant value) throws
		Exception, DataSetException {

		// check if the field has a valid number (integer) as content
		try {
			Integer.parseInt(value.getString());
			vjVacationValid = true;
			if (maTypeValid & vjVacationValid & vjStdValid & vjURValid) {
				employeeSaveButton.setEnabled(true);
			}
			else {
				employeeSaveButton.setEnabled(false);
			}
		}
		catch (NumberFormatException nfe) {
			vjVacationValid = false;
			employeeSaveButton.setEnabled(false);
			value.setString("");
		}
	}

	/*
	 * This method copies the current year's values into the previous year's
	 * columns and resets the monthly columns. In previous year mode it instead
	 * takes the carried values over from the previous year's columns.
	 */
	public void yearChange() {

		// Rolls forward only when changeIntoPreviousYear is set and the current block is active;
		// with previousYearMode set it carries previous-year results back instead, and with
		// changeIntoPreviousYear false nothing happens. The non-short-circuit & evaluates both
		// flags but gives the same result as &&.
		if (changeIntoPreviousYear & !previousYearMode) {
			// The row count is read once before the loop. The loop makes exactly that many passes
			// and calls moveToNext at the end of each one.
			int numberOfRows = employeeDataSet.getRowCount();

			employeeDataSet.moveToFirst();
			for (int j = 0; j < numberOfRows; j++) {
				// Each carry moves one step: the old carry goes to its VJ_ column first, and only
				// then is the carry overwritten with the year's total. Example: USV 2 and
				// Ueberstunden 12.5 become VJ_USV "2" and USV "12.5"; swapping the two writes
				// would put 12.5 into both.
				employeeDataSet.setString("VJ_FTV",
										  employeeDataSet.getStringByName("FTV"));
				employeeDataSet.setString("FTV",
										  employeeDataSet.getStringByName(
										  "Freie_Tage"));
				employeeDataSet.setString("VJ_USV",
										  employeeDataSet.getStringByName("USV"));
				employeeDataSet.setString("USV",
										  employeeDataSet.getStringByName(
										  "Ueberstunden"));
				// URV takes the remaining vacation UR computed for the ending year, read here
				// before the UL months are reset further down, so the carry is the balance with
				// the year's leave already deducted. With UR 21 and Urlaub 30 the new year's
				// formula gives 30 - 0 + 21 = 51.
				employeeDataSet.setString("VJ_URV",
										  employeeDataSet.getStringByName("URV"));
				employeeDataSet.setString("URV",
										  employeeDataSet.getStringByName("UR"));
				// VJ_AUR takes AUR as it stands, "-" included, so it never keeps an older year's
				// value. Only a numeric AUR of 0 or more is reset: the new year restarts with "-",
				// meaning full Urlaub. An empty AUR (a refused entry) is left as it is, like "-".
				employeeDataSet.setString("VJ_AUR",
									  employeeDataSet.getStringByName(
									  "AUR"));
				if (!employeeDataSet.getStringByName("AUR").equals("-") &&
					!employeeDataSet.getStringByName("AUR").equals("") &&
					Integer.parseInt(employeeDataSet.getStringByName("AUR")) >= 0) {
					employeeDataSet.setString("AUR", "-");
				}
				// Urlaub and StundenSoll are copied but not cleared, so the new year keeps the
				// same annual vacation and target hours until they are edited.
				employeeDataSet.setString("VJ_Urlaub",
										  employeeDataSet.getStringByName(
										  "Urlaub"));
				employeeDataSet.setString("VJ_StundenSoll",
										  employeeDataSet.getStringByName(
										  "StundenSoll"));
				// The seven groups of twelve month columns, UL, FR, US, ZS, AS, KR and MS, are
				// copied one by one to their VJ_ twins; all 84 copies have to happen before the
				// resets that follow, because those resets overwrite the sources.
				employeeDataSet.setString("VJ_UL1",employeeDataSet.getStringByName("UL1"));
				employeeDataSet.setString("VJ_UL2",employeeDataSet.getStringByName("UL2"));
				employeeDataSet.setString("VJ_UL3",employeeDataSet.getStringByName("UL3"));
				employeeDataSet.setString("VJ_UL4",employeeDataSet.getStringByName("UL4"));
				employeeDataSet.setString("VJ_UL5",employeeDataSet.getStringByName("UL5"));
				employeeDataSet.setString("VJ_UL6",employeeDataSet.getStringByName("UL6"));
				employeeDataSet.setString("VJ_UL7",employeeDataSet.getStringByName("UL7"));
				employeeDataSet.setString("VJ_UL8",employeeDataSet.getStringByName("UL8"));
				employeeDataSet.setString("VJ_UL9",employeeDataSet.getStringByName("UL9"));
				employeeDataSet.setString("VJ_UL10",employeeDataSet.getStringByName("UL10"));
				employeeDataSet.setString("VJ_UL11",employeeDataSet.getStringByName("UL11"));
				employeeDataSet.setString("VJ_UL12",employeeDataSet.getStringByName("UL12"));
				
				employeeDataSet.setString("VJ_FR1",employeeDataSet.getStringByName("FR1"));
				employeeDataSet.setString("VJ_FR2",employeeDataSet.getStringByName("FR2"));
				employeeDataSet.setString("VJ_FR3",employeeDataSet.getStringByName("FR3"));
				employeeDataSet.setString("VJ_FR4",employeeDataSet.getStringByName("FR4"));
				employeeDataSet.setString("VJ_FR5",employeeDataSet.getStringByName("FR5"));
				employeeDataSet.setString("VJ_FR6",employeeDataSet.getStringByName("FR6"));
				employeeDataSet.setString("VJ_FR7",employeeDataSet.getStringByName("FR7"));
				employeeDataSet.setString("VJ_FR8",employeeDataSet.getStringByName("FR8"));
				employeeDataSet.setString("VJ_FR9",employeeDataSet.getStringByName("FR9"));
				employeeDataSet.setString("VJ_FR10",employeeDataSet.getStringByName("FR10"));
				employeeDataSet.setString("VJ_FR11",employeeDataSet.getStringByName("FR11"));
				employeeDataSet.setString("VJ_FR12",employeeDataSet.getStringByName("FR12"));

				employeeDataSet.setString("VJ_US1",employeeDataSet.getStringByName("US1"));
				employeeDataSet.setString("VJ_US2",employeeDataSet.getStringByName("US2"));
				employeeDataSet.setString("VJ_US3",employeeDataSet.getStringByName("US3"));
				employeeDataSet.setString("VJ_US4",employeeDataSet.getStringByName("US4"));
				employeeDataSet.setString("VJ_US5",employeeDataSet.getStringByName("US5"));
				employeeDataSet.setString("VJ_US6",employeeDataSet.getStringByName("US6"));
				employeeDataSet.setString("VJ_US7",employeeDataSet.getStringByName("US7"));
				employeeDataSet.setString("VJ_US8",employeeDataSet.getStringByName("US8"));
				employeeDataSet.setString("VJ_US9",employeeDataSet.getStringByName("US9"));
				employeeDataSet.setString("VJ_US10",employeeDataSet.getStringByName("US10"));
				employeeDataSet.setString("VJ_US11",employeeDataSet.getStringByName("US11"));
				employeeDataSet.setString("VJ_US12",employeeDataSet.getStringByName("US12"));

				employeeDataSet.setString("VJ_ZS1",employeeDataSet.getStringByName("ZS1"));
				employeeDataSet.setString("VJ_ZS2",employeeDataSet.getStringByName("ZS2"));
				employeeDataSet.setString("VJ_ZS3",employeeDataSet.getStringByName("ZS3"));
				employeeDataSet.setString("VJ_ZS4",employeeDataSet.getStringByName("ZS4"));
				employeeDataSet.setString("VJ_ZS5",employeeDataSet.getStringByName("ZS5"));
				employeeDataSet.setString("VJ_ZS6",employeeDataSet.getStringByName("ZS6"));
				employeeDataSet.setString("VJ_ZS7",employeeDataSet.getStringByName("ZS7"));
				employeeDataSet.setString("VJ_ZS8",employeeDataSet.getStringByName("ZS8"));
				employeeDataSet.setString("VJ_ZS9",employeeDataSet.getStringByName("ZS9"));
				employeeDataSet.setString("VJ_ZS10",employeeDataSet.getStringByName("ZS10"));
				employeeDataSet.setString("VJ_ZS11",employeeDataSet.getStringByName("ZS11"));
				employeeDataSet.setString("VJ_ZS12",employeeDataSet.getStringByName("ZS12"));

				employeeDataSet.setString("VJ_AS1",employeeDataSet.getStringByName("AS1"));
				employeeDataSet.setString("VJ_AS2",employeeDataSet.getStringByName("AS2"));
				employeeDataSet.setString("VJ_AS3",employeeDataSet.getStringByName("AS3"));
				employeeDataSet.setString("VJ_AS4",employeeDataSet.getStringByName("AS4"));
				employeeDataSet.setString("VJ_AS5",employeeDataSet.getStringByName("AS5"));
				employeeDataSet.setString("VJ_AS6",employeeDataSet.getStringByName("AS6"));
				employeeDataSet.setString("VJ_AS7",employeeDataSet.getStringByName("AS7"));
				employeeDataSet.setString("VJ_AS8",employeeDataSet.getStringByName("AS8"));
				employeeDataSet.setString("VJ_AS9",employeeDataSet.getStringByName("AS9"));
				employeeDataSet.setString("VJ_AS10",employeeDataSet.getStringByName("AS10"));
				employeeDataSet.setString("VJ_AS11",employeeDataSet.getStringByName("AS11"));
				employeeDataSet.setString("VJ_AS12",employeeDataSet.getStringByName("AS12"));

				employeeDataSet.setString("VJ_KR1",employeeDataSet.getStringByName("KR1"));
				employeeDataSet.setString("VJ_KR2",employeeDataSet.getStringByName("KR2"));
				employeeDataSet.setString("VJ_KR3",employeeDataSet.getStringByName("KR3"));
				employeeDataSet.setString("VJ_KR4",employeeDataSet.getStringByName("KR4"));
				employeeDataSet.setString("VJ_KR5",employeeDataSet.getStringByName("KR5"));
				employeeDataSet.setString("VJ_KR6",employeeDataSet.getStringByName("KR6"));
				employeeDataSet.setString("VJ_KR7",employeeDataSet.getStringByName("KR7"));
				employeeDataSet.setString("VJ_KR8",employeeDataSet.getStringByName("KR8"));
				employeeDataSet.setString("VJ_KR9",employeeDataSet.getStringByName("KR9"));
				employeeDataSet.setString("VJ_KR10",employeeDataSet.getStringByName("KR10"));
				employeeDataSet.setString("VJ_KR11",employeeDataSet.getStringByName("KR11"));
				employeeDataSet.setString("VJ_KR12",employeeDataSet.getStringByName("KR12"));

				employeeDataSet.setString("VJ_MS1",employeeDataSet.getStringByName("MS1"));
				employeeDataSet.setString("VJ_MS2",employeeDataSet.getStringByName("MS2"));
				employeeDataSet.setString("VJ_MS3",employeeDataSet.getStringByName("MS3"));
				employeeDataSet.setString("VJ_MS4",employeeDataSet.getStringByName("MS4"));
				employeeDataSet.setString("VJ_MS5",employeeDataSet.getStringByName("MS5"));
				employeeDataSet.setString("VJ_MS6",employeeDataSet.getStringByName("MS6"));
				employeeDataSet.setString("VJ_MS7",employeeDataSet.getStringByName("MS7"));
				employeeDataSet.setString("VJ_MS8",employeeDataSet.getStringByName("MS8"));
				employeeDataSet.setString("VJ_MS9",employeeDataSet.getStringByName("MS9"));
				employeeDataSet.setString("VJ_MS10",employeeDataSet.getStringByName("MS10"));
				employeeDataSet.setString("VJ_MS11",employeeDataSet.getStringByName("MS11"));
				employeeDataSet.setString("VJ_MS12",employeeDataSet.getStringByName("MS12"));
				
				// Only after every copy are the 84 month cells set to "0", which empties the new
				// year and keeps every cell parseable for employeeDataSet_calcFields and
				// buildStatsArray.
				employeeDataSet.setString("UL1","0");
				employeeDataSet.setString("UL2","0");
				employeeDataSet.setString("UL3","0");
				employeeDataSet.setString("UL4","0");
				employeeDataSet.setString("UL5","0");
				employeeDataSet.setString("UL6","0");
				employeeDataSet.setString("UL7","0");
				employeeDataSet.setString("UL8","0");
				employeeDataSet.setString("UL9","0");
				employeeDataSet.setString("UL10","0");
				employeeDataSet.setString("UL11","0");
				employeeDataSet.setString("UL12","0");

				employeeDataSet.setString("FR1","0");
				employeeDataSet.setString("FR2","0");
				employeeDataSet.setString("FR3","0");
				employeeDataSet.setString("FR4","0");
				employeeDataSet.setString("FR5","0");
				employeeDataSet.setString("FR6","0");
				employeeDataSet.setString("FR7","0");
				employeeDataSet.setString("FR8","0");
				employeeDataSet.setString("FR9","0");
				employeeDataSet.setString("FR10","0");
				employeeDataSet.setString("FR11","0");
				employeeDataSet.setString("FR12","0");

				employeeDataSet.setString("US1","0");
				employeeDataSet.setString("US2","0");
				employeeDataSet.setString("US3","0");
				employeeDataSet.setString("US4","0");
				employeeDataSet.setString("US5","0");
				employeeDataSet.setString("US6","0");
				employeeDataSet.setString("US7","0");
				employeeDataSet.setString("US8","0");
				employeeDataSet.setString("US9","0");
				employeeDataSet.setString("US10","0");
				employeeDataSet.setString("US11","0");
				employeeDataSet.setString("US12","0");

				employeeDataSet.setString("ZS1","0");
				employeeDataSet.setString("ZS2","0");
				employeeDataSet.setString("ZS3","0");
				employeeDataSet.setString("ZS4","0");
				employeeDataSet.setString("ZS5","0");
				employeeDataSet.setString("ZS6","0");
				employeeDataSet.setString("ZS7","0");
				employeeDataSet.setString("ZS8","0");
				employeeDataSet.setString("ZS9","0");
				employeeDataSet.setString("ZS10","0");
				employeeDataSet.setString("ZS11","0");
				employeeDataSet.setString("ZS12","0");

				employeeDataSet.setString("AS1","0");
				employeeDataSet.setString("AS2","0");
				employeeDataSet.setString("AS3","0");
				employeeDataSet.setString("AS4","0");
				employeeDataSet.setString("AS5","0");
				employeeDataSet.setString("AS6","0");
				employeeDataSet.setString("AS7","0");
				employeeDataSet.setString("AS8","0");
				employeeDataSet.setString("AS9","0");
				employeeDataSet.setString("AS10","0");
				employeeDataSet.setString("AS11","0");
				employeeDataSet.setString("AS12","0");

				employeeDataSet.setString("KR1","0");
				employeeDataSet.setString("KR2","0");
				employeeDataSet.setString("KR3","0");
				employeeDataSet.setString("KR4","0");
				employeeDataSet.setString("KR5","0");
				employeeDataSet.setString("KR6","0");
				employeeDataSet.setString("KR7","0");
				employeeDataSet.setString("KR8","0");
				employeeDataSet.setString("KR9","0");
				employeeDataSet.setString("KR10","0");
				employeeDataSet.setString("KR11","0");
				employeeDataSet.setString("KR12","0");

				employeeDataSet.setString("MS1","0");
				employeeDataSet.setString("MS2","0");
				employeeDataSet.setString("MS3","0");
				employeeDataSet.setString("MS4","0");
				employeeDataSet.setString("MS5","0");
				employeeDataSet.setString("MS6","0");
				employeeDataSet.setString("MS7","0");
				employeeDataSet.setString("MS8","0");
				employeeDataSet.setString("MS9","0");
				employeeDataSet.setString("MS10","0");
				employeeDataSet.setString("MS11","0");
				employeeDataSet.setString("MS12","0");

				employeeDataSet.moveToNext();
			}
		}
		else if (changeIntoPreviousYear & previousYearMode) {
			// The return path, taken while previous-year mode is active, aligns the annual values
			// in both directions, moves the previous year's calculated results into the current
			// carries, and then leaves previous-year mode.
			int numberOfRows = employeeDataSet.getRowCount();

			employeeDataSet.moveToFirst();
			for (int j = 0; j < numberOfRows; j++) {
				// Per row, an empty Urlaub takes VJ_Urlaub and a filled one overwrites VJ_Urlaub,
				// so afterwards both hold the same text. Example: Urlaub "" with VJ_Urlaub "28"
				// gives "28" in both; Urlaub "30" with VJ_Urlaub "28" gives "30" in both.
				if (employeeDataSet.getStringByName("Urlaub").equals("")) {
					employeeDataSet.setString("Urlaub",
										  employeeDataSet.getStringByName(
										  "VJ_Urlaub"));
				}
				else {
					employeeDataSet.setString("VJ_Urlaub",
										  employeeDataSet.getStringByName(
										  "Urlaub"));
				}
				// StundenSoll and VJ_StundenSoll are brought into line by the same rule, the
				// filled side winning over the empty one.
				if (employeeDataSet.getStringByName("StundenSoll").equals("")) {
					employeeDataSet.setString("StundenSoll",
										  employeeDataSet.getStringByName(
										  "VJ_StundenSoll"));
				}
				else {
					employeeDataSet.setString("VJ_StundenSoll",
										  employeeDataSet.getStringByName(
										  "StundenSoll"));
				}
				// Type P rows take free days, overtime and remaining vacation from the previous
				// year's calculated columns as their new carries; A and F rows take only the
				// remaining vacation, so their FTV and USV stay as they were. Any other type, an
				// empty one included, takes no carry at all.
				if (employeeDataSet.getStringByName("MATyp").equals("P")) {
					employeeDataSet.setString("FTV",
										  employeeDataSet.getStringByName(
										  "VJ_Freie_Tage"));
					employeeDataSet.setString("USV",
										  employeeDataSet.getStringByName(
										  "VJ_Ueberstunden"));
					employeeDataSet.setString("URV",
										  employeeDataSet.getStringByName(
										  "VJ_UR"));
				}
				else if (employeeDataSet.getStringByName("MATyp").equals("A") |
						 employeeDataSet.getStringByName("MATyp").equals("F")) {
					employeeDataSet.setString("URV",
										  employeeDataSet.getStringByName(
										  "VJ_UR"));
				}
				employeeDataSet.moveToNext();
			}
			// The flag is cleared only after the loop; nothing here calls showYearColumns, so the
			// visible column set changes only when that method runs next.
			previousYearMode = false;
		}
	}

	/*
	 * This method ensures that Mitarbeiter.txt is present in the chosen working
	 * directory. If so, seldeNo will find the input file and will enable
	 * seldeNo to calculate the hour balances etc.
	 */
	void ensureDataFileExists() {
		// The path must stay identical to the one initColumns gives employeeTextFile,
		// SeldeNo.workDir followed by /Mitarbeiter.txt, or the file created here and the file
		// loaded would differ.
		String dataFile = SeldeNo.workDir + "/Mitarbeiter.txt";
		File tableFile = new File(dataFile);
		if (!tableFile.exists()) {
			try {
				// Only a missing file is created, and it starts empty; an existing file is left
				// untouched. A failed creation is swallowed and construction carries on.
				tableFile.createNewFile();
			}
			catch (IOException ioe) {}
		}
	}

	/*
	 * This method actually assembles the stats array using information
	 * in the Mitarbeitertabelle
	 */
	public String[][] buildStatsArray() {
		employeeDataSet.open();
		// The array is sized from the row count at entry; with no rows it becomes 17 empty rows of
		// length 0 and the loop body never runs.
		int rows = employeeDataSet.getRowCount();
		// leave and sickness are reassigned for each row, not accumulated across rows, so each
		// column of the result holds one employee's own totals.
		int leave = 0;
		int sickness = 0;
		String[][] stats = new String[17][rows];

		employeeDataSet.moveToFirst();
		for (int i = 0; i < rows; i++) {
			if (!previousYearMode) {
				// Leave sums UL1 to UL12 and sickness KR1 to KR12 as integers, so each of those
				// cells must hold an int string. Example: UL3 2 and UL8 10 give leave "12".
				leave = Integer.parseInt(employeeDataSet.getStringByName("UL1")) +
						Integer.parseInt(employeeDataSet.getStringByName("UL2")) +
						Integer.parseInt(employeeDataSet.getStringByName("UL3")) +
						Integer.parseInt(employeeDataSet.getStringByName("UL4")) +
						Integer.parseInt(employeeDataSet.getStringByName("UL5")) +
						Integer.parseInt(employeeDataSet.getStringByName("UL6")) +
						Integer.parseInt(employeeDataSet.getStringByName("UL7")) +
						Integer.parseInt(employeeDataSet.getStringByName("UL8")) +
						Integer.parseInt(employeeDataSet.getStringByName("UL9")) +
						Integer.parseInt(employeeDataSet.getStringByName("UL10")) +
						Integer.parseInt(employeeDataSet.getStringByName("UL11")) +
						Integer.parseInt(employeeDataSet.getStringByName("UL12"));
				sickness = Integer.parseInt(employeeDataSet.getStringByName("KR1")) +
							Integer.parseInt(employeeDataSet.getStringByName("KR2")) +
							Integer.parseInt(employeeDataSet.getStringByName("KR3")) +
							Integer.parseInt(employeeDataSet.getStringByName("KR4")) +
							Integer.parseInt(employeeDataSet.getStringByName("KR5")) +
							Integer.parseInt(employeeDataSet.getStringByName("KR6")) +
							Integer.parseInt(employeeDataSet.getStringByName("KR7")) +
							Integer.parseInt(employeeDataSet.getStringByName("KR8")) +
							Integer.parseInt(employeeDataSet.getStringByName("KR9")) +
							Integer.parseInt(employeeDataSet.getStringByName("KR10")) +
							Integer.parseInt(employeeDataSet.getStringByName("KR11")) +
							Integer.parseInt(employeeDataSet.getStringByName("KR12"));
			}
			else if (previousYearMode) {
				leave = Integer.parseInt(employeeDataSet.getStringByName("VJ_UL1")) +
						Integer.parseInt(employeeDataSet.getStringByName("VJ_UL2")) +
						Integer.parseInt(employeeDataSet.getStringByName("VJ_UL3")) +
						Integer.parseInt(employeeDataSet.getStringByName("VJ_UL4")) +
						Integer.parseInt(employeeDataSet.getStringByName("VJ_UL5")) +
						Integer.parseInt(employeeDataSet.getStringByName("VJ_UL6")) +
						Integer.parseInt(employeeDataSet.getStringByName("VJ_UL7")) +
						Integer.parseInt(employeeDataSet.getStringByName("VJ_UL8")) +
						Integer.parseInt(employeeDataSet.getStringByName("VJ_UL9")) +
						Integer.parseInt(employeeDataSet.getStringByName("VJ_UL10")) +
						Integer.parseInt(employeeDataSet.getStringByName("VJ_UL11")) +
						Integer.parseInt(employeeDataSet.getStringByName("VJ_UL12"));
				sickness = Integer.parseInt(employeeDataSet.getStringByName("VJ_KR1")) +
							Integer.parseInt(employeeDataSet.getStringByName("VJ_KR2")) +
							Integer.parseInt(employeeDataSet.getStringByName("VJ_KR3")) +
							Integer.parseInt(employeeDataSet.getStringByName("VJ_KR4")) +
						   Integer.parseInt(employeeDataSet.getStringByName("VJ_KR5")) +
						   Integer.parseInt(employeeDataSet.getStringByName("VJ_KR6")) +
						   Integer.parseInt(employeeDataSet.getStringByName("VJ_KR7")) +
						   Integer.parseInt(employeeDataSet.getStringByName("VJ_KR8")) +
						   Integer.parseInt(employeeDataSet.getStringByName("VJ_KR9")) +
						   Integer.parseInt(employeeDataSet.getStringByName("VJ_KR10")) +
						   Integer.parseInt(employeeDataSet.getStringByName("VJ_KR11")) +
						   Integer.parseInt(employeeDataSet.getStringByName("VJ_KR12"));
			}
			// Positions 0 to 4 of each column are name, leave taken, UR, Ueberstunden and
			// sickness, and 5 to 16 the twelve MS values; UR and Ueberstunden are the calculated
			// strings, so UR is empty for a row whose Urlaub was empty.
			if (!previousYearMode) {
				stats[0][i] = employeeDataSet.getStringByName("Mitarbeiter");
				stats[1][i] = String.valueOf(leave);
				stats[2][i] = employeeDataSet.getStringByName("UR");
				stats[3][i] = employeeDataSet.getStringByName("Ueberstunden");
				stats[4][i] = String.valueOf(sickness);
				stats[5][i] = employeeDataSet.getStringByName("MS1");
				stats[6][i] = employeeDataSet.getStringByName("MS2");
				stats[7][i] = employeeDataSet.getStringByName("MS3");
				stats[8][i] = employeeDataSet.getStringByName("MS4");
				stats[9][i] = employeeDataSet.getStringByName("MS5");
				stats[10][i] = employeeDataSet.getStringByName("MS6");
				stats[11][i] = employeeDataSet.getStringByName("MS7");
				stats[12][i] = employeeDataSet.getStringByName("MS8");
				stats[13][i] = employeeDataSet.getStringByName("MS9");
				stats[14][i] = employeeDataSet.getStringByName("MS10");
				stats[15][i] = employeeDataSet.getStringByName("MS11");
				stats[16][i] = employeeDataSet.getStringByName("MS12");
			}
			else if (previousYearMode) {
				// The previous-year case fills the same 17 positions from the VJ_ twins, so the
				// single header array in statsButton_actionPerformed fits both modes.
				stats[0][i] = employeeDataSet.getStringByName("Mitarbeiter");
				stats[1][i] = String.valueOf(leave);
				stats[2][i] = employeeDataSet.getStringByName("VJ_UR");
				stats[3][i] = employeeDataSet.getStringByName("VJ_Ueberstunden");
				stats[4][i] = String.valueOf(sickness);
				stats[5][i] = employeeDataSet.getStringByName("VJ_MS1");
				stats[6][i] = employeeDataSet.getStringByName("VJ_MS2");
				stats[7][i] = employeeDataSet.getStringByName("VJ_MS3");
				stats[8][i] = employeeDataSet.getStringByName("VJ_MS4");
				stats[9][i] = employeeDataSet.getStringByName("VJ_MS5");
				stats[10][i] = employeeDataSet.getStringByName("VJ_MS6");
				stats[11][i] = employeeDataSet.getStringByName("VJ_MS7");
				stats[12][i] = employeeDataSet.getStringByName("VJ_MS8");
				stats[13][i] = employeeDataSet.getStringByName("VJ_MS9");
				stats[14][i] = employeeDataSet.getStringByName("VJ_MS10");
				stats[15][i] = employeeDataSet.getStringByName("VJ_MS11");
				stats[16][i] = employeeDataSet.getStringByName("VJ_MS12");
			}

			employeeDataSet.moveToNext();
		}
		return stats;
	}

	/*
	 * This method goes through the employees' dataset and assembles the data to
	 * be exported. Only the first six rows of the 43x200 array are filled.
	 */
	public String[][] buildNamesArray() {
		// data has room for 200 employees in its second dimension, so at most 200 rows fit before
		// i runs past the array.
		String[][] data = new String[43][200];

		employeeDataSet.open();
		int i = 0;
		int rows = employeeDataSet.getRowCount();
		int columns = 5;			// columns 0 - 4 are copied, index 5 gets the key
		int j = 0;

		employeeDataSet.moveToFirst();
		// The previous-year export reads the six fields by name, taking VJ_Urlaub, VJ_Freie_Tage
		// and VJ_StundenSoll in place of their current twins, and keeps Key at position 5 as the
		// current-year export does.
		if (previousYearMode) {
			while (i <= rows-1) {
				data[0][i] = employeeDataSet.getStringByName("Mitarbeiter");
				data[1][i] = employeeDataSet.getStringByName("MATYp");
				data[2][i] = employeeDataSet.getStringByName("VJ_Urlaub");
				data[3][i] = employeeDataSet.getStringByName("VJ_Freie_Tage");
				data[4][i] = employeeDataSet.getStringByName("VJ_StundenSoll");
				data[5][i] = employeeDataSet.getStringByName("Key");
				i++;
				employeeDataSet.moveToNext();
			}
			return data;
		}
		else if (!previousYearMode) {
			while (i <= rows-1) {
				// The loop copies dataset columns 0 to 5 by index, that is Mitarbeiter, MATyp,
				// Urlaub, Freie_Tage, StundenSoll and Ueberstunden; on exit j is 6, so data[j-1]
				// is data[5] and Key replaces the Ueberstunden value just copied. j is reset to 0
				// for the next row.
				for (;j<=columns;j++) {
					data[j][i] = employeeDataSet.getString(j);
				}
				data[j-1][i] = employeeDataSet.getStringByName("Key");
				employeeDataSet.moveToNext();
				i++;
				j = 0;
			}
			return data;
		}

		return data;
	}

	/*
	 * This method rebuilds the columns of the Mitarbeitertabelle and shows
	 * either the current year's or the previous year's editable columns,
	 * depending on the previous year mode
	 */
	void showYearColumns(WindowEvent event) {
		// Both branches rebuild the dataset the same way and differ only in which four columns get
		// visibility 1: vn, tt, o and vv here, vjn, jtt, ojn and vjv in the other. The column
		// array is the same in both and matches initializeUIComponents, which keeps index access
		// and the 93 offset valid.
		if (!previousYearMode) {
			// The calc-fields listener is removed first because addCalcFieldsListener takes only
			// one and throws TooManyListenersException for a second; a fresh adapter is added
			// before the columns come back.
			employeeDataSet.removeCalcFieldsListener(employeeDataSet.getCalcFieldsListener());
			// The dataset is closed and stripped of all columns before the visibility settings
			// change, then rebuilt from the same Column objects, attached to the same text file
			// and reopened, which loads the rows again.
			employeeDataSet.close();
			employeeDataSet.setColumns(new Column[0]);
			vn.setVisible(1);
			tt.setVisible(1);
			o.setVisible(1);
			vv.setVisible(1);
			vjn.setVisible(0);
			jtt.setVisible(0);
			ojn.setVisible(0);
			vjv.setVisible(0);
			try {
				employeeDataSet.addCalcFieldsListener(new Employees_EmployeeDataSet_calcFieldsAdapter(this));
			}
			catch (TooManyListenersException ex) {}
			employeeDataSet.setColumns(new Column[] {name, type, vn,
									   fn,
									   tt, o,
									   vr, v1, v2, v3, v4, v5, v6, v7, v8,
									   v9, v10, v11, v12,
									   fm1, fm2, fm3, fm4, fm5, fm6, fm7, fm8, fm9, fm10, fm11, fm12,
									   o1, o2, o3, o4, o5, o6, o7, o8, o9,
															   o10, o11, o12,
															   im1, im2, im3, im4, im5, im6, im7, im8, im9,
															   im10, im11, im12,
														   ea1, ea2, ea3, ea4, ea5, ea6, ea7, ea8, ea9, ea10,
														   ea11, ea12,
														   k1, k2, k3, k4, k5, k6, k7,
														   k8, k9, k10, k11,
														   k12,
														   s1, s2, s3, s4, s5, s6, s7,
														   s8, s9, s10, s11,
														   s12,
														   vv, fc, oc, vc,
														   vjn, fjn, jtt, ojn,
														   vjr, vj1, vj2, vj3, vj4, vj5, vj6,
														   vj7, vj8, vj9, vj10,
														   vj11, vj12, fjm1,
														   fjm2, fjm3, fjm4, fjm5, fjm6, fjm7, fjm8, fjm9,
														   fjm10, fjm11, fjm12,
														   oj1, oj2, oj3, oj4,
														   oj5, oj6, oj7,
														   oj8, oj9, oj10, oj11, oj12, jim1,
														   jim2, jim3, jim4,
														   jim5, jim6, jim7, jim8,
														   jim9, jim10,
														   jim11, jim12, jea1, jea2,
														   jea3, jea4,
														   jea5, jea6, jea7, jea8, jea9,
														   jea10, jea11,
														   jea12, jk1, jk2, jk3,
														   jk4, jk5, jk6,
														   jk7, jk8, jk9, jk10,
														   jk11, jk12, js1,
														   js2, js3, js4, js5, js6,
														   js7, js8, js9, js10,
														   js11, js12, vjv,
														   fjc, ojc, vjc, id});
			employeeDataSet.setDataFile(employeeTextFile);
			employeeDataSet.open();
			// Repainting the table makes the paint handlers of the newly visible columns run
			// again, and they recompute the Save state and the status text from the reloaded
			// cells.
			employeeTable.repaint();

		}
		else if (previousYearMode) {
			// Previous-year branch: the same sequence with the visibility settings reversed.
			employeeDataSet.removeCalcFieldsListener(employeeDataSet.getCalcFieldsListener());
			employeeDataSet.close();
			employeeDataSet.setColumns(new Column[0]);
			vn.setVisible(0);
			tt.setVisible(0);
			o.setVisible(0);
			vv.setVisible(0);
			vjn.setVisible(1);
			jtt.setVisible(1);
			ojn.setVisible(1);
			vjv.setVisible(1);

			try {
				employeeDataSet.addCalcFieldsListener(new Employees_EmployeeDataSet_calcFieldsAdapter(this));
			}
			catch (TooManyListenersException ex) {}
			employeeDataSet.setColumns(new Column[] {name, type, vn,
									   fn,
									   tt, o,
									   vr, v1, v2, v3, v4, v5, v6, v7, v8,
									   v9, v10, v11, v12,
									   fm1, fm2, fm3, fm4, fm5, fm6, fm7, fm8, fm9, fm10, fm11, fm12,
									   o1, o2, o3, o4, o5, o6, o7, o8, o9,
															   o10, o11, o12,
															   im1, im2, im3, im4, im5, im6, im7, im8, im9,
															   im10, im11, im12,
														   ea1, ea2, ea3, ea4, ea5, ea6, ea7, ea8, ea9, ea10,
														   ea11, ea12,
														   k1, k2, k3, k4, k5, k6, k7,
														   k8, k9, k10, k11,
														   k12,
														   s1, s2, s3, s4, s5, s6, s7,
														   s8, s9, s10, s11,
														   s12,
														   vv, fc, oc, vc,
														   vjn, fjn, jtt, ojn,
														   vjr, vj1, vj2, vj3, vj4, vj5, vj6,
														   vj7, vj8, vj9, vj10,
														   vj11, vj12, fjm1,
														   fjm2, fjm3, fjm4, fjm5, fjm6, fjm7, fjm8, fjm9,
														   fjm10, fjm11, fjm12,
														   oj1, oj2, oj3, oj4,
														   oj5, oj6, oj7,
														   oj8, oj9, oj10, oj11, oj12, jim1,
														   jim2, jim3, jim4,
														   jim5, jim6, jim7, jim8,
														   jim9, jim10,
														   jim11, jim12, jea1, jea2,
														   jea3, jea4,
														   jea5, jea6, jea7, jea8, jea9,
														   jea10, jea11,
														   jea12, jk1, jk2, jk3,
														   jk4, jk5, jk6,
														   jk7, jk8, jk9, jk10,
														   jk11, jk12, js1,
														   js2, js3, js4, js5, js6,
														   js7, js8, js9, js10,
														   js11, js12, vjv,
														   fjc, ojc, vjc, id});
			employeeDataSet.setDataFile(employeeTextFile);
			employeeDataSet.open();
			employeeTable.repaint();
		}
	}

	/*
	 * This method allows us to set a value in the employee table and returns
	 * the updated URRemaining
	 */
	public String addHolidayToEmployeeDataSetAndReturnRemainingLeave(int
		holidays, int currentEmployee, int column) {
		String URRemaining = "";
		// column is an index into the 189-column order, not a name. Example: holidays 4 with
		// column 9 in current-year mode sets UL3 to "4"; with Urlaub 30, AUR "-", URV 0 and no
		// other leave the UR formula gives 26, the value read back below.
		if (!previousYearMode) {
			// currentEmployee is a row position passed to navigateToRow both before the write and
			// before the read, so both steps address the same row position.
			employeeDataSet.navigateToRow(currentEmployee);
			employeeDataSet.setString(column, String.valueOf(holidays));
			employeeDataSet.navigateToRow(currentEmployee);
			URRemaining = employeeDataSet.getStringByName("UR");
		}
		else if (previousYearMode) {
			employeeDataSet.navigateToRow(currentEmployee);
			// The column argument is an index into the setColumns order, not a calendar
			// month. Adding 93 moves from a current-year column to its VJ_ twin: a caller passing
			// 7 (UL1) writes 100 (VJ_UL1). A caller passing 31 (US1) writes 124 (VJ_US1).
			employeeDataSet.setString(column+93, String.valueOf(holidays));
			employeeDataSet.navigateToRow(currentEmployee);
			URRemaining = employeeDataSet.getStringByName("VJ_UR");
		}

		return URRemaining;
	}

	/**
	 * The same write as addHolidayToEmployeeDataSetAndReturnRemainingLeave without reading UR
	 * back; the value is stored as the decimal text of an int, for example 3 as "3".
	 */
	public void addHolidayToEmployeeDataSet(int
		holidays, int currentEmployee, int column) {
		if (!previousYearMode) {
			employeeDataSet.navigateToRow(currentEmployee);
			employeeDataSet.setString(column, String.valueOf(holidays));
			employeeDataSet.navigateToRow(currentEmployee);
		}
		else if (previousYearMode) {
			employeeDataSet.navigateToRow(currentEmployee);
			employeeDataSet.setString(column+93, String.valueOf(holidays));
			employeeDataSet.navigateToRow(currentEmployee);
		}
	}

	/**
	 * Stores a double's text in one column, for example 7.5 as "7.5" and 8 as "8.0"; the US, ZS
	 * and AS months accept both forms because employeeDataSet_calcFields parses them with
	 * parseDouble.
	 */
	public void addOvertimeToEmployeeDataSet(double
											 overtime, int currentEmployee, int column) {
		if (!previousYearMode) {
			employeeDataSet.navigateToRow(currentEmployee);
			employeeDataSet.setString(column, String.valueOf(overtime));
			employeeDataSet.navigateToRow(currentEmployee);
		}
		else if (previousYearMode) {
			employeeDataSet.navigateToRow(currentEmployee);
			employeeDataSet.setString(column+93, String.valueOf(overtime));
			employeeDataSet.navigateToRow(currentEmployee);
		}
	}

	/**
	 * Writes three values into one row and returns Ueberstunden or VJ_Ueberstunden. Example:
	 * overtime 2.5, extraHours 1.0 and timeOff 0.0 in an otherwise zeroed year with USV 0 add up
	 * to 3.5 in the overtime formula, returned as "3.5".
	 */
	public String addOvertimeToEmployeeDataSetAndReturnNewOvertimeValue(double
		overtime, int currentEmployee, int overtimeColumn, double extraHours, int extraHoursColumn, double timeOff, int timeOffColumn) {
		String newOvertimes = "";
		if (!previousYearMode) {
			employeeDataSet.navigateToRow(currentEmployee);
			// overtimeColumn, extraHoursColumn and timeOffColumn are independent indexes. The call
			// for January in WorkSheet.fillRowHours passes 31 (US1), 43 (ZS1, the extra hours) and
			// 55 (AS1, the time off in lieu); sick days go to KR as a whole number elsewhere.
			employeeDataSet.setString(overtimeColumn, String.valueOf(overtime));
			employeeDataSet.setString(extraHoursColumn, String.valueOf(extraHours));
			employeeDataSet.setString(timeOffColumn, String.valueOf(timeOff));
			employeeDataSet.navigateToRow(currentEmployee);
			newOvertimes = employeeDataSet.getStringByName("Ueberstunden");
		}
		else if (previousYearMode) {
			employeeDataSet.navigateToRow(currentEmployee);
			// Each of the three indexes is shifted by the same 93 to reach VJ_US, VJ_ZS and VJ_AS.
			// For example, 43 (ZS1) becomes 136 (VJ_ZS1).
			employeeDataSet.setString(overtimeColumn+93, String.valueOf(overtime));
			employeeDataSet.setString(extraHoursColumn+93, String.valueOf(extraHours));
			employeeDataSet.setString(timeOffColumn+93, String.valueOf(timeOff));
			employeeDataSet.navigateToRow(currentEmployee);
			newOvertimes = employeeDataSet.getStringByName("VJ_Ueberstunden");
		}
		return newOvertimes;
	}

	/**
	 * The next method assigns values to columns with new objects and sets column
	 * properties. It looks a bit awkward, but we can't vary much here...
	 */

	private void initColumns() throws Exception {

		// Every column is typed STRING, so all numbers live as text and are parsed wherever they
		// are used; the order in which columns are created here does not matter, only the order
		// handed to setColumns does.
		name = new Column();
		name.setCaption("Mitarbeiter");
		name.setColumnName("Mitarbeiter");
		name.setDataType(com.borland.dx.dataset.Variant.STRING);
		name.setWidth(20);
		name.setServerColumnName("NewColumn1");
		name.setSqlType(0);
		type = new Column();
		type.setAlignment(34);
		type.setCaption("MA Typ");
		type.setColumnName("MATyp");
		type.setDataType(com.borland.dx.dataset.Variant.STRING);
		type.setExportDisplayMask("");
		type.setMax("");
		type.setMin("");
		type.setParameterType(0);
		type.setWidth(5);
		type.setServerColumnName("NewColumn2");
		type.setSqlType(0);
		// The type column gets both adapters: the change side validates the letter and clears
		// refused input, the paint side colours the cell and disables Save.
		type.addColumnChangeListener(new Employees_MATyp_columnChangeAdapter(this));
		type.addColumnPaintListener(new Employees_MATyp_columnPaintAdapter(this));
		// vn, Urlaub, and tt, StundenSoll, carry no default, unlike the month columns; in
		// previous-year mode assignKey fills them from their VJ_ twins.
		vn = new Column();
		vn.setAlignment(34);
		vn.setCaption("Jahresurlaub");
		vn.setColumnName("Urlaub");
		vn.setDataType(com.borland.dx.dataset.Variant.STRING);
		vn.setWidth(8);
		vn.setServerColumnName("NewColumn1");
		vn.setSqlType(0);
		vn.addColumnPaintListener(new Employees_Urlaub_columnPaintAdapter(this));
		vn.addColumnChangeListener(new Employees_Urlaub_columnChangeAdapter(this));
		// fn, o and vr all get calc type 1; employeeDataSet_calcFields writes Ueberstunden and UR,
		// and fn and o are also made non-editable with a light grey background.
		fn = new Column();
		fn.setAlignment(34);
		fn.setBackground(Color.lightGray);
		fn.setCalcType(1);
		fn.setCaption("Freie Tage");
		fn.setColumnName("Freie_Tage");
		fn.setDataType(com.borland.dx.dataset.Variant.STRING);
		fn.setWidth(9);
		fn.setServerColumnName("NewColumn1");
		fn.setSqlType(0);
		fn.setDefault("0");
		fn.setEditable(false);
		fn.setVisible(0);
		// tt, StundenSoll, is checked as a decimal by StdColumnChange and painted by
		// StdColumnPaint.
		tt = new Column();
		tt.setAlignment(34);
		tt.setCaption("Sollstunden");
		tt.setColumnName("StundenSoll");
		tt.setDataType(com.borland.dx.dataset.Variant.STRING);
		tt.setWidth(9);
		tt.setServerColumnName("NewColumn2");
		tt.setSqlType(0);
		tt.addColumnPaintListener(new Employees_StundenSoll_columnPaintAdapter(this));
		tt.addColumnChangeListener(new Employees_StundenSoll_columnChangeAdapter(this));
		o = new Column();
		o.setAlignment(34);
		o.setBackground(Color.lightGray);
		o.setCalcType(1);
		o.setCaption("Überstunden");
		o.setColumnName("Ueberstunden");
		o.setDataType(com.borland.dx.dataset.Variant.STRING);
		o.setEditable(false);
		o.setWidth(9);
		o.setServerColumnName("NewColumn1");
		o.setSqlType(0);
		o.setDefault("0");
		// vr, UR, is the one month-related column given an empty default instead of "0"; it holds
		// the remaining vacation written by employeeDataSet_calcFields.
		vr = new Column();
		vr.setCalcType(1);
		vr.setCaption("UR");
		vr.setColumnName("UR");
		vr.setDataType(com.borland.dx.dataset.Variant.STRING);
		vr.setServerColumnName("NewColumn1");
		vr.setSqlType(0);
		vr.setDefault("");
		vr.setVisible(0);
		vr.setWidth(3);
		// UL1 to UL12, indexes 7 to 18, are subtracted from the annual base in the UR formula and
		// summed as leave in buildStatsArray, both times parsed as ints.
		v1 = new Column();
		v1.setCaption("UL1");
		v1.setColumnName("UL1");
		v1.setDataType(com.borland.dx.dataset.Variant.STRING);
		v1.setVisible(0);
		v1.setServerColumnName("NewColumn1");
		v1.setSqlType(0);
		v1.setDefault("0");
		v2 = new Column();
		v2.setCaption("UL2");
		v2.setColumnName("UL2");
		v2.setDataType(com.borland.dx.dataset.Variant.STRING);
		v2.setVisible(0);
		v2.setServerColumnName("NewColumn1");
		v2.setSqlType(0);
		v2.setDefault("0");
		v3 = new Column();
		v3.setCaption("UL3");
		v3.setColumnName("UL3");
		v3.setDataType(com.borland.dx.dataset.Variant.STRING);
		v3.setVisible(0);
		v3.setServerColumnName("NewColumn1");
		v3.setSqlType(0);
		v3.setDefault("0");
		v4 = new Column();
		v4.setCaption("UL4");
		v4.setColumnName("UL4");
		v4.setDataType(com.borland.dx.dataset.Variant.STRING);
		v4.setVisible(0);
		v4.setServerColumnName("NewColumn1");
		v4.setSqlType(0);
		v4.setDefault("0");
		v5 = new Column();
		v5.setCaption("UL5");
		v5.setColumnName("UL5");
		v5.setDataType(com.borland.dx.dataset.Variant.STRING);
		v5.setVisible(0);
		v5.setServerColumnName("NewColumn1");
		v5.setSqlType(0);
		v5.setDefault("0");
		v6 = new Column();
		v6.setCaption("UL6");
		v6.setColumnName("UL6");
		v6.setDataType(com.borland.dx.dataset.Variant.STRING);
		v6.setVisible(0);
		v6.setServerColumnName("NewColumn1");
		v6.setSqlType(0);
		v6.setDefault("0");
		v7 = new Column();
		v7.setCaption("UL7");
		v7.setColumnName("UL7");
		v7.setDataType(com.borland.dx.dataset.Variant.STRING);
		v7.setVisible(0);
		v7.setServerColumnName("NewColumn1");
		v7.setSqlType(0);
		v7.setDefault("0");
		v8 = new Column();
		v8.setCaption("UL8");
		v8.setColumnName("UL8");
		v8.setDataType(com.borland.dx.dataset.Variant.STRING);
		v8.setVisible(0);
		v8.setServerColumnName("NewColumn1");
		v8.setSqlType(0);
		v8.setDefault("0");
		v9 = new Column();
		v9.setCaption("UL9");
		v9.setColumnName("UL9");
		v9.setDataType(com.borland.dx.dataset.Variant.STRING);
		v9.setVisible(0);
		v9.setServerColumnName("NewColumn1");
		v9.setSqlType(0);
		v9.setDefault("0");
		v10 = new Column();
		v10.setCaption("UL10");
		v10.setColumnName("UL10");
		v10.setDataType(com.borland.dx.dataset.Variant.STRING);
		v10.setVisible(0);
		v10.setServerColumnName("NewColumn1");
		v10.setSqlType(0);
		v10.setDefault("0");
		v11 = new Column();
		v11.setCaption("UL11");
		v11.setColumnName("UL11");
		v11.setDataType(com.borland.dx.dataset.Variant.STRING);
		v11.setVisible(0);
		v11.setServerColumnName("NewColumn1");
		v11.setSqlType(0);
		v11.setDefault("0");
		v12 = new Column();
		v12.setCaption("UL12");
		v12.setColumnName("UL12");
		v12.setDataType(com.borland.dx.dataset.Variant.STRING);
		v12.setVisible(0);
		v12.setServerColumnName("NewColumn1");
		v12.setSqlType(0);
		v12.setDefault("0");
		// FR1 to FR12, indexes 19 to 30, are copied and reset by yearChange and take part in no
		// calculation in this class.
		fm1 = new Column();
		fm1.setCaption("FR1");
		fm1.setColumnName("FR1");
		fm1.setDataType(com.borland.dx.dataset.Variant.STRING);
		fm1.setVisible(0);
		fm1.setServerColumnName("NewColumn2");
		fm1.setSqlType(0);
		fm1.setDefault("0");
		fm2 = new Column();
		fm2.setCaption("FR2");
		fm2.setColumnName("FR2");
		fm2.setDataType(com.borland.dx.dataset.Variant.STRING);
		fm2.setVisible(0);
		fm2.setServerColumnName("NewColumn2");
		fm2.setSqlType(0);
		fm2.setDefault("0");
		fm3 = new Column();
		fm3.setCaption("FR3");
		fm3.setColumnName("FR3");
		fm3.setDataType(com.borland.dx.dataset.Variant.STRING);
		fm3.setVisible(0);
		fm3.setServerColumnName("NewColumn2");
		fm3.setSqlType(0);
		fm3.setDefault("0");
		fm4 = new Column();
		fm4.setCaption("FR4");
		fm4.setColumnName("FR4");
		fm4.setDataType(com.borland.dx.dataset.Variant.STRING);
		fm4.setVisible(0);
		fm4.setServerColumnName("NewColumn2");
		fm4.setSqlType(0);
		fm4.setDefault("0");
		fm5 = new Column();
		fm5.setCaption("FR5");
		fm5.setColumnName("FR5");
		fm5.setDataType(com.borland.dx.dataset.Variant.STRING);
		fm5.setVisible(0);
		fm5.setServerColumnName("NewColumn2");
		fm5.setSqlType(0);
		fm5.setDefault("0");
		fm6 = new Column();
		fm6.setCaption("FR6");
		fm6.setColumnName("FR6");
		fm6.setDataType(com.borland.dx.dataset.Variant.STRING);
		fm6.setVisible(0);
		fm6.setServerColumnName("NewColumn2");
		fm6.setSqlType(0);
		fm6.setDefault("0");
		fm7 = new Column();
		fm7.setCaption("FR7");
		fm7.setColumnName("FR7");
		fm7.setDataType(com.borland.dx.dataset.Variant.STRING);
		fm7.setVisible(0);
		fm7.setServerColumnName("NewColumn2");
		fm7.setSqlType(0);
		fm7.setDefault("0");
		fm8 = new Column();
		fm8.setCaption("FR8");
		fm8.setColumnName("FR8");
		fm8.setDataType(com.borland.dx.dataset.Variant.STRING);
		fm8.setVisible(0);
		fm8.setServerColumnName("NewColumn2");
		fm8.setSqlType(0);
		fm8.setDefault("0");
		fm9 = new Column();
		fm9.setCaption("FR9");
		fm9.setColumnName("FR9");
		fm9.setDataType(com.borland.dx.dataset.Variant.STRING);
		fm9.setVisible(0);
		fm9.setServerColumnName("NewColumn2");
		fm9.setSqlType(0);
		fm9.setDefault("0");
		fm10 = new Column();
		fm10.setCaption("FR10");
		fm10.setColumnName("FR10");
		fm10.setDataType(com.borland.dx.dataset.Variant.STRING);
		fm10.setVisible(0);
		fm10.setServerColumnName("NewColumn2");
		fm10.setSqlType(0);
		fm10.setDefault("0");
		fm11 = new Column();
		fm11.setCaption("FR11");
		fm11.setColumnName("FR11");
		fm11.setDataType(com.borland.dx.dataset.Variant.STRING);
		fm11.setVisible(0);
		fm11.setServerColumnName("NewColumn2");
		fm11.setSqlType(0);
		fm11.setDefault("0");
		fm12 = new Column();
		fm12.setCaption("FR12");
		fm12.setColumnName("FR12");
		fm12.setDataType(com.borland.dx.dataset.Variant.STRING);
		fm12.setVisible(0);
		fm12.setServerColumnName("NewColumn2");
		fm12.setSqlType(0);
		fm12.setDefault("0");
		// US1 to US12, indexes 31 to 42, are summed as doubles into Ueberstunden together with the
		// ZS and AS months.
		o1 = new Column();
		o1.setCaption("US1");
		o1.setColumnName("US1");
		o1.setDataType(com.borland.dx.dataset.Variant.STRING);
		o1.setVisible(0);
		o1.setServerColumnName("NewColumn1");
		o1.setSqlType(0);
		o1.setDefault("0");
		o2 = new Column();
		o2.setCaption("US2");
		o2.setColumnName("US2");
		o2.setDataType(com.borland.dx.dataset.Variant.STRING);
		o2.setVisible(0);
		o2.setServerColumnName("NewColumn1");
		o2.setSqlType(0);
		o2.setDefault("0");
		o3 = new Column();
		o3.setCaption("US3");
		o3.setColumnName("US3");
		o3.setDataType(com.borland.dx.dataset.Variant.STRING);
		o3.setVisible(0);
		o3.setServerColumnName("NewColumn1");
		o3.setSqlType(0);
		o3.setDefault("0");
		o4 = new Column();
		o4.setCaption("US4");
		o4.setColumnName("US4");
		o4.setDataType(com.borland.dx.dataset.Variant.STRING);
		o4.setVisible(0);
		o4.setServerColumnName("NewColumn1");
		o4.setSqlType(0);
		o4.setDefault("0");
		o5 = new Column();
		o5.setCaption("US5");
		o5.setColumnName("US5");
		o5.setDataType(com.borland.dx.dataset.Variant.STRING);
		o5.setVisible(0);
		o5.setServerColumnName("NewColumn1");
		o5.setSqlType(0);
		o5.setDefault("0");
		o6 = new Column();
		o6.setCaption("US6");
		o6.setColumnName("US6");
		o6.setDataType(com.borland.dx.dataset.Variant.STRING);
		o6.setVisible(0);
		o6.setServerColumnName("NewColumn1");
		o6.setSqlType(0);
		o6.setDefault("0");
		o7 = new Column();
		o7.setCaption("US7");
		o7.setColumnName("US7");
		o7.setDataType(com.borland.dx.dataset.Variant.STRING);
		o7.setVisible(0);
		o7.setServerColumnName("NewColumn1");
		o7.setSqlType(0);
		o7.setDefault("0");
		o8 = new Column();
		o8.setCaption("US8");
		o8.setColumnName("US8");
		o8.setDataType(com.borland.dx.dataset.Variant.STRING);
		o8.setVisible(0);
		o8.setServerColumnName("NewColumn1");
		o8.setSqlType(0);
		o8.setDefault("0");
		o9 = new Column();
		o9.setCaption("US9");
		o9.setColumnName("US9");
		o9.setDataType(com.borland.dx.dataset.Variant.STRING);
		o9.setVisible(0);
		o9.setServerColumnName("NewColumn1");
		o9.setSqlType(0);
		o9.setDefault("0");
		o10 = new Column();
		o10.setCaption("US10");
		o10.setColumnName("US10");
		o10.setDataType(com.borland.dx.dataset.Variant.STRING);
		o10.setVisible(0);
		o10.setServerColumnName("NewColumn1");
		o10.setSqlType(0);
		o10.setDefault("0");
		o11 = new Column();
		o11.setCaption("US11");
		o11.setColumnName("US11");
		o11.setDataType(com.borland.dx.dataset.Variant.STRING);
		o11.setVisible(0);
		o11.setServerColumnName("NewColumn1");
		o11.setSqlType(0);
		o11.setDefault("0");
		o12 = new Column();
		o12.setCaption("US12");
		o12.setColumnName("US12");
		o12.setDataType(com.borland.dx.dataset.Variant.STRING);
		o12.setVisible(0);
		o12.setServerColumnName("NewColumn1");
		o12.setSqlType(0);
		o12.setDefault("0");
		// ZS1 to ZS12, indexes 43 to 54, are the second group added into Ueberstunden.
		im1 = new Column();
		im1.setCaption("ZS1");
		im1.setColumnName("ZS1");
		im1.setDataType(com.borland.dx.dataset.Variant.STRING);
		im1.setVisible(0);
		im1.setServerColumnName("NewColumn1");
		im1.setSqlType(0);
		im1.setDefault("0");
		im2 = new Column();
		im2.setCaption("ZS2");
		im2.setColumnName("ZS2");
		im2.setDataType(com.borland.dx.dataset.Variant.STRING);
		im2.setVisible(0);
		im2.setServerColumnName("NewColumn1");
		im2.setSqlType(0);
		im2.setDefault("0");
		im3 = new Column();
		im3.setCaption("ZS3");
		im3.setColumnName("ZS3");
		im3.setDataType(com.borland.dx.dataset.Variant.STRING);
		im3.setVisible(0);
		im3.setServerColumnName("NewColumn1");
		im3.setSqlType(0);
		im3.setDefault("0");
		im4 = new Column();
		im4.setCaption("ZS4");
		im4.setColumnName("ZS4");
		im4.setDataType(com.borland.dx.dataset.Variant.STRING);
		im4.setVisible(0);
		im4.setServerColumnName("NewColumn1");
		im4.setSqlType(0);
		im4.setDefault("0");
		im5 = new Column();
		im5.setCaption("ZS5");
		im5.setColumnName("ZS5");
		im5.setDataType(com.borland.dx.dataset.Variant.STRING);
		im5.setVisible(0);
		im5.setServerColumnName("NewColumn1");
		im5.setSqlType(0);
		im5.setDefault("0");
		im6 = new Column();
		im6.setCaption("ZS6");
		im6.setColumnName("ZS6");
		im6.setDataType(com.borland.dx.dataset.Variant.STRING);
		im6.setVisible(0);
		im6.setServerColumnName("NewColumn1");
		im6.setSqlType(0);
		im6.setDefault("0");
		im7 = new Column();
		im7.setCaption("ZS7");
		im7.setColumnName("ZS7");
		im7.setDataType(com.borland.dx.dataset.Variant.STRING);
		im7.setVisible(0);
		im7.setServerColumnName("NewColumn1");
		im7.setSqlType(0);
		im7.setDefault("0");
		im8 = new Column();
		im8.setCaption("ZS8");
		im8.setColumnName("ZS8");
		im8.setDataType(com.borland.dx.dataset.Variant.STRING);
		im8.setVisible(0);
		im8.setServerColumnName("NewColumn1");
		im8.setSqlType(0);
		im8.setDefault("0");
		im9 = new Column();
		im9.setCaption("ZS9");
		im9.setColumnName("ZS9");
		im9.setDataType(com.borland.dx.dataset.Variant.STRING);
		im9.setVisible(0);
		im9.setServerColumnName("NewColumn1");
		im9.setSqlType(0);
		im9.setDefault("0");
		im10 = new Column();
		im10.setCaption("ZS10");
		im10.setColumnName("ZS10");
		im10.setDataType(com.borland.dx.dataset.Variant.STRING);
		im10.setVisible(0);
		im10.setServerColumnName("NewColumn1");
		im10.setSqlType(0);
		im10.setDefault("0");
		im11 = new Column();
		im11.setCaption("ZS11");
		im11.setColumnName("ZS11");
		im11.setDataType(com.borland.dx.dataset.Variant.STRING);
		im11.setVisible(0);
		im11.setServerColumnName("NewColumn1");
		im11.setSqlType(0);
		im11.setDefault("0");
		im12 = new Column();
		im12.setCaption("ZS12");
		im12.setColumnName("ZS12");
		im12.setDataType(com.borland.dx.dataset.Variant.STRING);
		im12.setVisible(0);
		im12.setServerColumnName("NewColumn1");
		im12.setSqlType(0);
		im12.setDefault("0");
		// AS1 to AS12, indexes 55 to 66, are the third group added into Ueberstunden.
		ea1 = new Column();
		ea1.setCaption("AS1");
		ea1.setColumnName("AS1");
		ea1.setDataType(com.borland.dx.dataset.Variant.STRING);
		ea1.setVisible(0);
		ea1.setServerColumnName("NewColumn1");
		ea1.setSqlType(0);
		ea1.setDefault("0");
		ea2 = new Column();
		ea2.setCaption("AS2");
		ea2.setColumnName("AS2");
		ea2.setDataType(com.borland.dx.dataset.Variant.STRING);
		ea2.setVisible(0);
		ea2.setServerColumnName("NewColumn1");
		ea2.setSqlType(0);
		ea2.setDefault("0");
		ea3 = new Column();
		ea3.setCaption("AS3");
		ea3.setColumnName("AS3");
		ea3.setDataType(com.borland.dx.dataset.Variant.STRING);
		ea3.setVisible(0);
		ea3.setServerColumnName("NewColumn1");
		ea3.setSqlType(0);
		ea3.setDefault("0");
		ea4 = new Column();
		ea4.setCaption("AS4");
		ea4.setColumnName("AS4");
		ea4.setDataType(com.borland.dx.dataset.Variant.STRING);
		ea4.setVisible(0);
		ea4.setServerColumnName("NewColumn1");
		ea4.setSqlType(0);
		ea4.setDefault("0");
		ea5 = new Column();
		ea5.setCaption("AS5");
		ea5.setColumnName("AS5");
		ea5.setDataType(com.borland.dx.dataset.Variant.STRING);
		ea5.setVisible(0);
		ea5.setServerColumnName("NewColumn1");
		ea5.setSqlType(0);
		ea5.setDefault("0");
		ea6 = new Column();
		ea6.setCaption("AS6");
		ea6.setColumnName("AS6");
		ea6.setDataType(com.borland.dx.dataset.Variant.STRING);
		ea6.setVisible(0);
		ea6.setServerColumnName("NewColumn1");
		ea6.setSqlType(0);
		ea6.setDefault("0");
		ea7 = new Column();
		ea7.setCaption("AS7");
		ea7.setColumnName("AS7");
		ea7.setDataType(com.borland.dx.dataset.Variant.STRING);
		ea7.setVisible(0);
		ea7.setServerColumnName("NewColumn1");
		ea7.setSqlType(0);
		ea7.setDefault("0");
		ea8 = new Column();
		ea8.setCaption("AS8");
		ea8.setColumnName("AS8");
		ea8.setDataType(com.borland.dx.dataset.Variant.STRING);
		ea8.setVisible(0);
		ea8.setServerColumnName("NewColumn1");
		ea8.setSqlType(0);
		ea8.setDefault("0");
		ea9 = new Column();
		ea9.setCaption("AS9");
		ea9.setColumnName("AS9");
		ea9.setDataType(com.borland.dx.dataset.Variant.STRING);
		ea9.setVisible(0);
		ea9.setServerColumnName("NewColumn1");
		ea9.setSqlType(0);
		ea9.setDefault("0");
		ea10 = new Column();
		ea10.setCaption("AS10");
		ea10.setColumnName("AS10");
		ea10.setDataType(com.borland.dx.dataset.Variant.STRING);
		ea10.setVisible(0);
		ea10.setServerColumnName("NewColumn1");
		ea10.setSqlType(0);
		ea10.setDefault("0");
		ea11 = new Column();
		ea11.setCaption("AS11");
		ea11.setColumnName("AS11");
		ea11.setDataType(com.borland.dx.dataset.Variant.STRING);
		ea11.setVisible(0);
		ea11.setServerColumnName("NewColumn1");
		ea11.setSqlType(0);
		ea11.setDefault("0");
		ea12 = new Column();
		ea12.setCaption("AS12");
		ea12.setColumnName("AS12");
		ea12.setDataType(com.borland.dx.dataset.Variant.STRING);
		ea12.setVisible(0);
		ea12.setServerColumnName("NewColumn1");
		ea12.setSqlType(0);
		ea12.setDefault("0");
		// KR1 to KR12, indexes 67 to 78, are summed as ints into the sickness figure of
		// buildStatsArray.
		k1 = new Column();
		k1.setCaption("KR1");
		k1.setColumnName("KR1");
		k1.setDataType(com.borland.dx.dataset.Variant.STRING);
		k1.setVisible(0);
		k1.setServerColumnName("NewColumn1");
		k1.setSqlType(0);
		k1.setDefault("0");
		k2 = new Column();
		k2.setCaption("KR2");
		k2.setColumnName("KR2");
		k2.setDataType(com.borland.dx.dataset.Variant.STRING);
		k2.setVisible(0);
		k2.setServerColumnName("NewColumn1");
		k2.setSqlType(0);
		k2.setDefault("0");
		k3 = new Column();
		k3.setCaption("KR3");
		k3.setColumnName("KR3");
		k3.setDataType(com.borland.dx.dataset.Variant.STRING);
		k3.setVisible(0);
		k3.setServerColumnName("NewColumn1");
		k3.setSqlType(0);
		k3.setDefault("0");
		k4 = new Column();
		k4.setCaption("KR4");
		k4.setColumnName("KR4");
		k4.setDataType(com.borland.dx.dataset.Variant.STRING);
		k4.setVisible(0);
		k4.setServerColumnName("NewColumn1");
		k4.setSqlType(0);
		k4.setDefault("0");
		k5 = new Column();
		k5.setCaption("KR5");
		k5.setColumnName("KR5");
		k5.setDataType(com.borland.dx.dataset.Variant.STRING);
		k5.setVisible(0);
		k5.setServerColumnName("NewColumn1");
		k5.setSqlType(0);
		k5.setDefault("0");
		k6 = new Column();
		k6.setCaption("KR6");
		k6.setColumnName("KR6");
		k6.setDataType(com.borland.dx.dataset.Variant.STRING);
		k6.setVisible(0);
		k6.setServerColumnName("NewColumn1");
		k6.setSqlType(0);
		k6.setDefault("0");
		k7 = new Column();
		k7.setCaption("KR7");
		k7.setColumnName("KR7");
		k7.setDataType(com.borland.dx.dataset.Variant.STRING);
		k7.setVisible(0);
		k7.setServerColumnName("NewColumn1");
		k7.setSqlType(0);
		k7.setDefault("0");
		k8 = new Column();
		k8.setCaption("KR8");
		k8.setColumnName("KR8");
		k8.setDataType(com.borland.dx.dataset.Variant.STRING);
		k8.setVisible(0);
		k8.setServerColumnName("NewColumn1");
		k8.setSqlType(0);
		k8.setDefault("0");
		k9 = new Column();
		k9.setCaption("KR9");
		k9.setColumnName("KR9");
		k9.setDataType(com.borland.dx.dataset.Variant.STRING);
		k9.setVisible(0);
		k9.setServerColumnName("NewColumn1");
		k9.setSqlType(0);
		k9.setDefault("0");
		k10 = new Column();
		k10.setCaption("KR10");
		k10.setColumnName("KR10");
		k10.setDataType(com.borland.dx.dataset.Variant.STRING);
		k10.setVisible(0);
		k10.setServerColumnName("NewColumn1");
		k10.setSqlType(0);
		k10.setDefault("0");
		k11 = new Column();
		k11.setCaption("KR11");
		k11.setColumnName("KR11");
		k11.setDataType(com.borland.dx.dataset.Variant.STRING);
		k11.setVisible(0);
		k11.setServerColumnName("NewColumn1");
		k11.setSqlType(0);
		k11.setDefault("0");
		k12 = new Column();
		k12.setCaption("KR12");
		k12.setColumnName("KR12");
		k12.setDataType(com.borland.dx.dataset.Variant.STRING);
		k12.setVisible(0);
		k12.setServerColumnName("NewColumn1");
		k12.setSqlType(0);
		k12.setDefault("0");
		// MS1 to MS12, indexes 79 to 90, pass unchanged into positions 5 to 16 of the statistics
		// array.
		s1 = new Column();
		s1.setCaption("MS1");
		s1.setColumnName("MS1");
		s1.setDataType(com.borland.dx.dataset.Variant.STRING);
		s1.setVisible(0);
		s1.setServerColumnName("NewColumn1");
		s1.setSqlType(0);
		s1.setDefault("0");
		s2 = new Column();
		s2.setCaption("MS2");
		s2.setColumnName("MS2");
		s2.setDataType(com.borland.dx.dataset.Variant.STRING);
		s2.setVisible(0);
		s2.setServerColumnName("NewColumn1");
		s2.setSqlType(0);
		s2.setDefault("0");
		s3 = new Column();
		s3.setCaption("MS3");
		s3.setColumnName("MS3");
		s3.setDataType(com.borland.dx.dataset.Variant.STRING);
		s3.setVisible(0);
		s3.setServerColumnName("NewColumn1");
		s3.setSqlType(0);
		s3.setDefault("0");
		s4 = new Column();
		s4.setCaption("MS4");
		s4.setColumnName("MS4");
		s4.setDataType(com.borland.dx.dataset.Variant.STRING);
		s4.setVisible(0);
		s4.setServerColumnName("NewColumn1");
		s4.setSqlType(0);
		s4.setDefault("0");
		s5 = new Column();
		s5.setCaption("MS5");
		s5.setColumnName("MS5");
		s5.setDataType(com.borland.dx.dataset.Variant.STRING);
		s5.setVisible(0);
		s5.setServerColumnName("NewColumn1");
		s5.setSqlType(0);
		s5.setDefault("0");
		s6 = new Column();
		s6.setCaption("MS6");
		s6.setColumnName("MS6");
		s6.setDataType(com.borland.dx.dataset.Variant.STRING);
		s6.setVisible(0);
		s6.setServerColumnName("NewColumn1");
		s6.setSqlType(0);
		s6.setDefault("0");
		s7 = new Column();
		s7.setCaption("MS7");
		s7.setColumnName("MS7");
		s7.setDataType(com.borland.dx.dataset.Variant.STRING);
		s7.setVisible(0);
		s7.setServerColumnName("NewColumn1");
		s7.setSqlType(0);
		s7.setDefault("0");
		s8 = new Column();
		s8.setCaption("MS8");
		s8.setColumnName("MS8");
		s8.setDataType(com.borland.dx.dataset.Variant.STRING);
		s8.setVisible(0);
		s8.setServerColumnName("NewColumn1");
		s8.setSqlType(0);
		s8.setDefault("0");
		s9 = new Column();
		s9.setCaption("MS9");
		s9.setColumnName("MS9");
		s9.setDataType(com.borland.dx.dataset.Variant.STRING);
		s9.setVisible(0);
		s9.setServerColumnName("NewColumn1");
		s9.setSqlType(0);
		s9.setDefault("0");
		s10 = new Column();
		s10.setCaption("MS10");
		s10.setColumnName("MS10");
		s10.setDataType(com.borland.dx.dataset.Variant.STRING);
		s10.setVisible(0);
		s10.setServerColumnName("NewColumn1");
		s10.setSqlType(0);
		s10.setDefault("0");
		s11 = new Column();
		s11.setCaption("MS11");
		s11.setColumnName("MS11");
		s11.setDataType(com.borland.dx.dataset.Variant.STRING);
		s11.setVisible(0);
		s11.setServerColumnName("NewColumn1");
		s11.setSqlType(0);
		s11.setDefault("0");
		s12 = new Column();
		s12.setCaption("MS12");
		s12.setColumnName("MS12");
		s12.setDataType(com.borland.dx.dataset.Variant.STRING);
		s12.setVisible(0);
		s12.setServerColumnName("NewColumn1");
		s12.setSqlType(0);
		s12.setDefault("0");
		// vv, AUR at index 91, defaults to "-", the marker that makes the UR formula use the full
		// Urlaub; AUR_columnChange keeps it to "-", an integer, or "" after a refusal.
		vv = new Column();
		vv.setAlignment(34);
		vv.setCaption("ant. Jahresurlaub");
		vv.setColumnName("AUR");
		vv.setDataType(com.borland.dx.dataset.Variant.STRING);
		vv.setWidth(10);
		vv.setServerColumnName("NewColumn1");
		vv.setSqlType(0);
		vv.addColumnPaintListener(new Employees_AUR_columnPaintAdapter(this));
		vv.addColumnChangeListener(new Employees_AUR_columnChangeAdapter(this));
		vv.setDefault("-");
		// fc, oc and vc, FTV, USV and URV at indexes 92 to 94, hold the carries that yearChange
		// writes; USV and URV enter the overtime and vacation sums when positive.
		fc = new Column();
		fc.setAlignment(34);
		fc.setCaption("FTV");
		fc.setColumnName("FTV");
		fc.setDataType(com.borland.dx.dataset.Variant.STRING);
		fc.setVisible(0);
		fc.setServerColumnName("NewColumn1");
		fc.setSqlType(0);
		fc.setDefault("0");
		oc = new Column();
		oc.setAlignment(34);
		oc.setCaption("USV");
		oc.setColumnName("USV");
		oc.setDataType(com.borland.dx.dataset.Variant.STRING);
		oc.setVisible(0);
		oc.setServerColumnName("NewColumn1");
		oc.setSqlType(0);
		oc.setDefault("0");
		vc = new Column();
		vc.setAlignment(34);
		vc.setCaption("URV");
		vc.setColumnName("URV");
		vc.setDataType(com.borland.dx.dataset.Variant.STRING);
		vc.setVisible(0);
		vc.setServerColumnName("NewColumn1");
		vc.setSqlType(0);
		vc.setDefault("0");
		// vjn, VJ_Urlaub at index 95, opens the previous-year block, which runs to vjc at 187 in
		// the same order as indexes 2 to 94; showYearColumns gives it visibility 1 in
		// previous-year mode.
		vjn = new Column();
		vjn.setAlignment(34);
		vjn.setCaption("Jahresurlaub");
		vjn.setColumnName("VJ_Urlaub");
		vjn.setDataType(com.borland.dx.dataset.Variant.STRING);
		vjn.setWidth(8);
		vjn.setServerColumnName("NewColumn1");
		vjn.setSqlType(0);
		vjn.addColumnChangeListener(new Employees_VJ_Urlaub_columnChangeAdapter(this));
		vjn.addColumnPaintListener(new Employees_VJ_Urlaub_columnPaintAdapter(this));
		vjn.setVisible(0);
		vjn.setDefault("0");
		// fjn, ojn and vjr mirror fn, o and vr; in previous-year mode employeeDataSet_calcFields
		// writes VJ_Ueberstunden and VJ_UR, and yearChange copies VJ_Freie_Tage, VJ_Ueberstunden
		// and VJ_UR back into the carries.
		fjn = new Column();
		fjn.setAlignment(34);
		fjn.setBackground(Color.lightGray);
		fjn.setCalcType(1);
		fjn.setCaption("VJ_Freie Tage");
		fjn.setColumnName("VJ_Freie_Tage");
		fjn.setDataType(com.borland.dx.dataset.Variant.STRING);
		fjn.setWidth(9);
		fjn.setServerColumnName("NewColumn1");
		fjn.setSqlType(0);
		fjn.setDefault("0");
		fjn.setEditable(false);
		fjn.setVisible(0);
		// jtt, VJ_StundenSoll at index 97, defaults to "0" where tt has no default, so a fresh row
		// passes vjStdColumnPaint.
		jtt = new Column();
		jtt.setAlignment(34);
		jtt.setCaption("Sollstunden");
		jtt.setColumnName("VJ_StundenSoll");
		jtt.setDataType(com.borland.dx.dataset.Variant.STRING);
		jtt.setWidth(9);
		jtt.setServerColumnName("NewColumn2");
		jtt.setSqlType(0);
		jtt.addColumnChangeListener(new Employees_VJ_StundenSoll_columnChangeAdapter(this));
		jtt.addColumnPaintListener(new Employees_VJ_StundenSoll_columnPaintAdapter(this));
		jtt.setVisible(0);
		jtt.setDefault("0");
		ojn = new Column();
		ojn.setAlignment(34);
		ojn.setBackground(Color.lightGray);
		ojn.setCalcType(1);
		ojn.setCaption("Überstunden");
		ojn.setColumnName("VJ_Ueberstunden");
		ojn.setDataType(com.borland.dx.dataset.Variant.STRING);
		ojn.setEditable(false);
		ojn.setWidth(9);
		ojn.setServerColumnName("NewColumn1");
		ojn.setSqlType(0);
		ojn.setDefault("0");
		ojn.setVisible(0);
		vjr = new Column();
		vjr.setCalcType(1);
		vjr.setCaption("VJ_UR");
		vjr.setColumnName("VJ_UR");
		vjr.setDataType(com.borland.dx.dataset.Variant.STRING);
		vjr.setServerColumnName("NewColumn1");
		vjr.setSqlType(0);
		vjr.setDefault("");
		vjr.setVisible(0);
		vjr.setWidth(3);
		// VJ_UL1 to VJ_UL12, indexes 100 to 111, the targets of the UL columns shifted by 93.
		vj1 = new Column();
		vj1.setCaption("VJ_UL1");
		vj1.setColumnName("VJ_UL1");
		vj1.setDataType(com.borland.dx.dataset.Variant.STRING);
		vj1.setVisible(0);
		vj1.setServerColumnName("NewColumn1");
		vj1.setSqlType(0);
		vj1.setDefault("0");
		vj2 = new Column();
		vj2.setCaption("VJ_UL2");
		vj2.setColumnName("VJ_UL2");
		vj2.setDataType(com.borland.dx.dataset.Variant.STRING);
		vj2.setVisible(0);
		vj2.setServerColumnName("NewColumn1");
		vj2.setSqlType(0);
		vj2.setDefault("0");
		vj3 = new Column();
		vj3.setCaption("VJ_UL3");
		vj3.setColumnName("VJ_UL3");
		vj3.setDataType(com.borland.dx.dataset.Variant.STRING);
		vj3.setVisible(0);
		vj3.setServerColumnName("NewColumn1");
		vj3.setSqlType(0);
		vj3.setDefault("0");
		vj4 = new Column();
		vj4.setCaption("VJ_UL4");
		vj4.setColumnName("VJ_UL4");
		vj4.setDataType(com.borland.dx.dataset.Variant.STRING);
		vj4.setVisible(0);
		vj4.setServerColumnName("NewColumn1");
		vj4.setSqlType(0);
		vj4.setDefault("0");
		vj5 = new Column();
		vj5.setCaption("VJ_UL5");
		vj5.setColumnName("VJ_UL5");
		vj5.setDataType(com.borland.dx.dataset.Variant.STRING);
		vj5.setVisible(0);
		vj5.setServerColumnName("NewColumn1");
		vj5.setSqlType(0);
		vj5.setDefault("0");
		vj6 = new Column();
		vj6.setCaption("VJ_UL6");
		vj6.setColumnName("VJ_UL6");
		vj6.setDataType(com.borland.dx.dataset.Variant.STRING);
		vj6.setVisible(0);
		vj6.setServerColumnName("NewColumn1");
		vj6.setSqlType(0);
		vj6.setDefault("0");
		vj7 = new Column();
		vj7.setCaption("VJ_UL7");
		vj7.setColumnName("VJ_UL7");
		vj7.setDataType(com.borland.dx.dataset.Variant.STRING);
		vj7.setVisible(0);
		vj7.setServerColumnName("NewColumn1");
		vj7.setSqlType(0);
		vj7.setDefault("0");
		vj8 = new Column();
		vj8.setCaption("VJ_UL8");
		vj8.setColumnName("VJ_UL8");
		vj8.setDataType(com.borland.dx.dataset.Variant.STRING);
		vj8.setVisible(0);
		vj8.setServerColumnName("NewColumn1");
		vj8.setSqlType(0);
		vj8.setDefault("0");
		vj9 = new Column();
		vj9.setCaption("VJ_UL9");
		vj9.setColumnName("VJ_UL9");
		vj9.setDataType(com.borland.dx.dataset.Variant.STRING);
		vj9.setVisible(0);
		vj9.setServerColumnName("NewColumn1");
		vj9.setSqlType(0);
		vj9.setDefault("0");
		vj10 = new Column();
		vj10.setCaption("VJ_UL10");
		vj10.setColumnName("VJ_UL10");
		vj10.setDataType(com.borland.dx.dataset.Variant.STRING);
		vj10.setVisible(0);
		vj10.setServerColumnName("NewColumn1");
		vj10.setSqlType(0);
		vj10.setDefault("0");
		vj11 = new Column();
		vj11.setCaption("VJ_UL11");
		vj11.setColumnName("VJ_UL11");
		vj11.setDataType(com.borland.dx.dataset.Variant.STRING);
		vj11.setVisible(0);
		vj11.setServerColumnName("NewColumn1");
		vj11.setSqlType(0);
		vj11.setDefault("0");
		vj12 = new Column();
		vj12.setCaption("VJ_UL12");
		vj12.setColumnName("VJ_UL12");
		vj12.setDataType(com.borland.dx.dataset.Variant.STRING);
		vj12.setVisible(0);
		vj12.setServerColumnName("NewColumn1");
		vj12.setSqlType(0);
		vj12.setDefault("0");
		// VJ_FR1 to VJ_FR12, indexes 112 to 123.
		fjm1 = new Column();
		fjm1.setCaption("VJ_FR1");
		fjm1.setColumnName("VJ_FR1");
		fjm1.setDataType(com.borland.dx.dataset.Variant.STRING);
		fjm1.setVisible(0);
		fjm1.setServerColumnName("NewColumn2");
		fjm1.setSqlType(0);
		fjm1.setDefault("0");
		fjm2 = new Column();
		fjm2.setCaption("VJ_FR2");
		fjm2.setColumnName("VJ_FR2");
		fjm2.setDataType(com.borland.dx.dataset.Variant.STRING);
		fjm2.setVisible(0);
		fjm2.setServerColumnName("NewColumn2");
		fjm2.setSqlType(0);
		fjm2.setDefault("0");
		fjm3 = new Column();
		fjm3.setCaption("VJ_FR3");
		fjm3.setColumnName("VJ_FR3");
		fjm3.setDataType(com.borland.dx.dataset.Variant.STRING);
		fjm3.setVisible(0);
		fjm3.setServerColumnName("NewColumn2");
		fjm3.setSqlType(0);
		fjm3.setDefault("0");
		fjm4 = new Column();
		fjm4.setCaption("VJ_FR4");
		fjm4.setColumnName("VJ_FR4");
		fjm4.setDataType(com.borland.dx.dataset.Variant.STRING);
		fjm4.setVisible(0);
		fjm4.setServerColumnName("NewColumn2");
		fjm4.setSqlType(0);
		fjm4.setDefault("0");
		fjm5 = new Column();
		fjm5.setCaption("VJ_FR5");
		fjm5.setColumnName("VJ_FR5");
		fjm5.setDataType(com.borland.dx.dataset.Variant.STRING);
		fjm5.setVisible(0);
		fjm5.setServerColumnName("NewColumn2");
		fjm5.setSqlType(0);
		fjm5.setDefault("0");
		fjm6 = new Column();
		fjm6.setCaption("VJ_FR6");
		fjm6.setColumnName("VJ_FR6");
		fjm6.setDataType(com.borland.dx.dataset.Variant.STRING);
		fjm6.setVisible(0);
		fjm6.setServerColumnName("NewColumn2");
		fjm6.setSqlType(0);
		fjm6.setDefault("0");
		fjm7 = new Column();
		fjm7.setCaption("VJ_FR7");
		fjm7.setColumnName("VJ_FR7");
		fjm7.setDataType(com.borland.dx.dataset.Variant.STRING);
		fjm7.setVisible(0);
		fjm7.setServerColumnName("NewColumn2");
		fjm7.setSqlType(0);
		fjm7.setDefault("0");
		fjm8 = new Column();
		fjm8.setCaption("VJ_FR8");
		fjm8.setColumnName("VJ_FR8");
		fjm8.setDataType(com.borland.dx.dataset.Variant.STRING);
		fjm8.setVisible(0);
		fjm8.setServerColumnName("NewColumn2");
		fjm8.setSqlType(0);
		fjm8.setDefault("0");
		fjm9 = new Column();
		fjm9.setCaption("VJ_FR9");
		fjm9.setColumnName("VJ_FR9");
		fjm9.setDataType(com.borland.dx.dataset.Variant.STRING);
		fjm9.setVisible(0);
		fjm9.setServerColumnName("NewColumn2");
		fjm9.setSqlType(0);
		fjm9.setDefault("0");
		fjm10 = new Column();
		fjm10.setCaption("VJ_FR10");
		fjm10.setColumnName("VJ_FR10");
		fjm10.setDataType(com.borland.dx.dataset.Variant.STRING);
		fjm10.setVisible(0);
		fjm10.setServerColumnName("NewColumn2");
		fjm10.setSqlType(0);
		fjm10.setDefault("0");
		fjm11 = new Column();
		fjm11.setCaption("VJ_FR11");
		fjm11.setColumnName("VJ_FR11");
		fjm11.setDataType(com.borland.dx.dataset.Variant.STRING);
		fjm11.setVisible(0);
		fjm11.setServerColumnName("NewColumn2");
		fjm11.setSqlType(0);
		fjm11.setDefault("0");
		fjm12 = new Column();
		fjm12.setCaption("VJ_FR12");
		fjm12.setColumnName("VJ_FR12");
		fjm12.setDataType(com.borland.dx.dataset.Variant.STRING);
		fjm12.setVisible(0);
		fjm12.setServerColumnName("NewColumn2");
		fjm12.setSqlType(0);
		fjm12.setDefault("0");
		// VJ_US1 to VJ_US12, indexes 124 to 135, the first group of the VJ_Ueberstunden sum.
		oj1 = new Column();
		oj1.setCaption("VJ_US1");
		oj1.setColumnName("VJ_US1");
		oj1.setDataType(com.borland.dx.dataset.Variant.STRING);
		oj1.setVisible(0);
		oj1.setServerColumnName("NewColumn1");
		oj1.setSqlType(0);
		oj1.setDefault("0");
		oj2 = new Column();
		oj2.setCaption("VJ_US2");
		oj2.setColumnName("VJ_US2");
		oj2.setDataType(com.borland.dx.dataset.Variant.STRING);
		oj2.setVisible(0);
		oj2.setServerColumnName("NewColumn1");
		oj2.setSqlType(0);
		oj2.setDefault("0");
		oj3 = new Column();
		oj3.setCaption("VJ_US3");
		oj3.setColumnName("VJ_US3");
		oj3.setDataType(com.borland.dx.dataset.Variant.STRING);
		oj3.setVisible(0);
		oj3.setServerColumnName("NewColumn1");
		oj3.setSqlType(0);
		oj3.setDefault("0");
		oj4 = new Column();
		oj4.setCaption("VJ_US4");
		oj4.setColumnName("VJ_US4");
		oj4.setDataType(com.borland.dx.dataset.Variant.STRING);
		oj4.setVisible(0);
		oj4.setServerColumnName("NewColumn1");
		oj4.setSqlType(0);
		oj4.setDefault("0");
		oj5 = new Column();
		oj5.setCaption("VJ_US5");
		oj5.setColumnName("VJ_US5");
		oj5.setDataType(com.borland.dx.dataset.Variant.STRING);
		oj5.setVisible(0);
		oj5.setServerColumnName("NewColumn1");
		oj5.setSqlType(0);
		oj5.setDefault("0");
		oj6 = new Column();
		oj6.setCaption("VJ_US6");
		oj6.setColumnName("VJ_US6");
		oj6.setDataType(com.borland.dx.dataset.Variant.STRING);
		oj6.setVisible(0);
		oj6.setServerColumnName("NewColumn1");
		oj6.setSqlType(0);
		oj6.setDefault("0");
		oj7 = new Column();
		oj7.setCaption("VJ_US7");
		oj7.setColumnName("VJ_US7");
		oj7.setDataType(com.borland.dx.dataset.Variant.STRING);
		oj7.setVisible(0);
		oj7.setServerColumnName("NewColumn1");
		oj7.setSqlType(0);
		oj7.setDefault("0");
		oj8 = new Column();
		oj8.setCaption("VJ_US8");
		oj8.setColumnName("VJ_US8");
		oj8.setDataType(com.borland.dx.dataset.Variant.STRING);
		oj8.setVisible(0);
		oj8.setServerColumnName("NewColumn1");
		oj8.setSqlType(0);
		oj8.setDefault("0");
		oj9 = new Column();
		oj9.setCaption("VJ_US9");
		oj9.setColumnName("VJ_US9");
		oj9.setDataType(com.borland.dx.dataset.Variant.STRING);
		oj9.setVisible(0);
		oj9.setServerColumnName("NewColumn1");
		oj9.setSqlType(0);
		oj9.setDefault("0");
		oj10 = new Column();
		oj10.setCaption("VJ_US10");
		oj10.setColumnName("VJ_US10");
		oj10.setDataType(com.borland.dx.dataset.Variant.STRING);
		oj10.setVisible(0);
		oj10.setServerColumnName("NewColumn1");
		oj10.setSqlType(0);
		oj10.setDefault("0");
		oj11 = new Column();
		oj11.setCaption("VJ_US11");
		oj11.setColumnName("VJ_US11");
		oj11.setDataType(com.borland.dx.dataset.Variant.STRING);
		oj11.setVisible(0);
		oj11.setServerColumnName("NewColumn1");
		oj11.setSqlType(0);
		oj11.setDefault("0");
		oj12 = new Column();
		oj12.setCaption("VJ_US12");
		oj12.setColumnName("VJ_US12");
		oj12.setDataType(com.borland.dx.dataset.Variant.STRING);
		oj12.setVisible(0);
		oj12.setServerColumnName("NewColumn1");
		oj12.setSqlType(0);
		oj12.setDefault("0");
		// VJ_ZS1 to VJ_ZS12, indexes 136 to 147.
		jim1 = new Column();
		jim1.setCaption("VJ_ZS1");
		jim1.setColumnName("VJ_ZS1");
		jim1.setDataType(com.borland.dx.dataset.Variant.STRING);
		jim1.setVisible(0);
		jim1.setServerColumnName("NewColumn1");
		jim1.setSqlType(0);
		jim1.setDefault("0");
		jim2 = new Column();
		jim2.setCaption("VJ_ZS2");
		jim2.setColumnName("VJ_ZS2");
		jim2.setDataType(com.borland.dx.dataset.Variant.STRING);
		jim2.setVisible(0);
		jim2.setServerColumnName("NewColumn1");
		jim2.setSqlType(0);
		jim2.setDefault("0");
		jim3 = new Column();
		jim3.setCaption("VJ_ZS3");
		jim3.setColumnName("VJ_ZS3");
		jim3.setDataType(com.borland.dx.dataset.Variant.STRING);
		jim3.setVisible(0);
		jim3.setServerColumnName("NewColumn1");
		jim3.setSqlType(0);
		jim3.setDefault("0");
		jim4 = new Column();
		jim4.setCaption("VJ_ZS4");
		jim4.setColumnName("VJ_ZS4");
		jim4.setDataType(com.borland.dx.dataset.Variant.STRING);
		jim4.setVisible(0);
		jim4.setServerColumnName("NewColumn1");
		jim4.setSqlType(0);
		jim4.setDefault("0");
		jim5 = new Column();
		jim5.setCaption("VJ_ZS5");
		jim5.setColumnName("VJ_ZS5");
		jim5.setDataType(com.borland.dx.dataset.Variant.STRING);
		jim5.setVisible(0);
		jim5.setServerColumnName("NewColumn1");
		jim5.setSqlType(0);
		jim5.setDefault("0");
		jim6 = new Column();
		jim6.setCaption("VJ_ZS6");
		jim6.setColumnName("VJ_ZS6");
		jim6.setDataType(com.borland.dx.dataset.Variant.STRING);
		jim6.setVisible(0);
		jim6.setServerColumnName("NewColumn1");
		jim6.setSqlType(0);
		jim6.setDefault("0");
		jim7 = new Column();
		jim7.setCaption("VJ_ZS7");
		jim7.setColumnName("VJ_ZS7");
		jim7.setDataType(com.borland.dx.dataset.Variant.STRING);
		jim7.setVisible(0);
		jim7.setServerColumnName("NewColumn1");
		jim7.setSqlType(0);
		jim7.setDefault("0");
		jim8 = new Column();
		jim8.setCaption("VJ_ZS8");
		jim8.setColumnName("VJ_ZS8");
		jim8.setDataType(com.borland.dx.dataset.Variant.STRING);
		jim8.setVisible(0);
		jim8.setServerColumnName("NewColumn1");
		jim8.setSqlType(0);
		jim8.setDefault("0");
		jim9 = new Column();
		jim9.setCaption("VJ_ZS9");
		jim9.setColumnName("VJ_ZS9");
		jim9.setDataType(com.borland.dx.dataset.Variant.STRING);
		jim9.setVisible(0);
		jim9.setServerColumnName("NewColumn1");
		jim9.setSqlType(0);
		jim9.setDefault("0");
		jim10 = new Column();
		jim10.setCaption("VJ_ZS10");
		jim10.setColumnName("VJ_ZS10");
		jim10.setDataType(com.borland.dx.dataset.Variant.STRING);
		jim10.setVisible(0);
		jim10.setServerColumnName("NewColumn1");
		jim10.setSqlType(0);
		jim10.setDefault("0");
		jim11 = new Column();
		jim11.setCaption("VJ_ZS11");
		jim11.setColumnName("VJ_ZS11");
		jim11.setDataType(com.borland.dx.dataset.Variant.STRING);
		jim11.setVisible(0);
		jim11.setServerColumnName("NewColumn1");
		jim11.setSqlType(0);
		jim11.setDefault("0");
		jim12 = new Column();
		jim12.setCaption("VJ_ZS12");
		jim12.setColumnName("VJ_ZS12");
		jim12.setDataType(com.borland.dx.dataset.Variant.STRING);
		jim12.setVisible(0);
		jim12.setServerColumnName("NewColumn1");
		jim12.setSqlType(0);
		jim12.setDefault("0");
		// VJ_AS1 to VJ_AS12, indexes 148 to 159.
		jea1 = new Column();
		jea1.setCaption("VJ_AS1");
		jea1.setColumnName("VJ_AS1");
		jea1.setDataType(com.borland.dx.dataset.Variant.STRING);
		jea1.setVisible(0);
		jea1.setServerColumnName("NewColumn1");
		jea1.setSqlType(0);
		jea1.setDefault("0");
		jea2 = new Column();
		jea2.setCaption("VJ_AS2");
		jea2.setColumnName("VJ_AS2");
		jea2.setDataType(com.borland.dx.dataset.Variant.STRING);
		jea2.setVisible(0);
		jea2.setServerColumnName("NewColumn1");
		jea2.setSqlType(0);
		jea2.setDefault("0");
		jea3 = new Column();
		jea3.setCaption("VJ_AS3");
		jea3.setColumnName("VJ_AS3");
		jea3.setDataType(com.borland.dx.dataset.Variant.STRING);
		jea3.setVisible(0);
		jea3.setServerColumnName("NewColumn1");
		jea3.setSqlType(0);
		jea3.setDefault("0");
		jea4 = new Column();
		jea4.setCaption("VJ_AS4");
		jea4.setColumnName("VJ_AS4");
		jea4.setDataType(com.borland.dx.dataset.Variant.STRING);
		jea4.setVisible(0);
		jea4.setServerColumnName("NewColumn1");
		jea4.setSqlType(0);
		jea4.setDefault("0");
		jea5 = new Column();
		jea5.setCaption("VJ_AS5");
		jea5.setColumnName("VJ_AS5");
		jea5.setDataType(com.borland.dx.dataset.Variant.STRING);
		jea5.setVisible(0);
		jea5.setServerColumnName("NewColumn1");
		jea5.setSqlType(0);
		jea5.setDefault("0");
		jea6 = new Column();
		jea6.setCaption("VJ_AS6");
		jea6.setColumnName("VJ_AS6");
		jea6.setDataType(com.borland.dx.dataset.Variant.STRING);
		jea6.setVisible(0);
		jea6.setServerColumnName("NewColumn1");
		jea6.setSqlType(0);
		jea6.setDefault("0");
		jea7 = new Column();
		jea7.setCaption("VJ_AS7");
		jea7.setColumnName("VJ_AS7");
		jea7.setDataType(com.borland.dx.dataset.Variant.STRING);
		jea7.setVisible(0);
		jea7.setServerColumnName("NewColumn1");
		jea7.setSqlType(0);
		jea7.setDefault("0");
		jea8 = new Column();
		jea8.setCaption("VJ_AS8");
		jea8.setColumnName("VJ_AS8");
		jea8.setDataType(com.borland.dx.dataset.Variant.STRING);
		jea8.setVisible(0);
		jea8.setServerColumnName("NewColumn1");
		jea8.setSqlType(0);
		jea8.setDefault("0");
		jea9 = new Column();
		jea9.setCaption("VJ_AS9");
		jea9.setColumnName("VJ_AS9");
		jea9.setDataType(com.borland.dx.dataset.Variant.STRING);
		jea9.setVisible(0);
		jea9.setServerColumnName("NewColumn1");
		jea9.setSqlType(0);
		jea9.setDefault("0");
		jea10 = new Column();
		jea10.setCaption("VJ_AS10");
		jea10.setColumnName("VJ_AS10");
		jea10.setDataType(com.borland.dx.dataset.Variant.STRING);
		jea10.setVisible(0);
		jea10.setServerColumnName("NewColumn1");
		jea10.setSqlType(0);
		jea10.setDefault("0");
		jea11 = new Column();
		jea11.setCaption("VJ_AS11");
		jea11.setColumnName("VJ_AS11");
		jea11.setDataType(com.borland.dx.dataset.Variant.STRING);
		jea11.setVisible(0);
		jea11.setServerColumnName("NewColumn1");
		jea11.setSqlType(0);
		jea11.setDefault("0");
		jea12 = new Column();
		jea12.setCaption("VJ_AS12");
		jea12.setColumnName("VJ_AS12");
		jea12.setDataType(com.borland.dx.dataset.Variant.STRING);
		jea12.setVisible(0);
		jea12.setServerColumnName("NewColumn1");
		jea12.setSqlType(0);
		jea12.setDefault("0");
		// VJ_KR1 to VJ_KR12, indexes 160 to 171, summed as ints for the previous-year sickness
		// figure.
		jk1 = new Column();
		jk1.setCaption("VJ_KR1");
		jk1.setColumnName("VJ_KR1");
		jk1.setDataType(com.borland.dx.dataset.Variant.STRING);
		jk1.setVisible(0);
		jk1.setServerColumnName("NewColumn1");
		jk1.setSqlType(0);
		jk1.setDefault("0");
		jk2 = new Column();
		jk2.setCaption("VJ_KR2");
		jk2.setColumnName("VJ_KR2");
		jk2.setDataType(com.borland.dx.dataset.Variant.STRING);
		jk2.setVisible(0);
		jk2.setServerColumnName("NewColumn1");
		jk2.setSqlType(0);
		jk2.setDefault("0");
		jk3 = new Column();
		jk3.setCaption("VJ_KR3");
		jk3.setColumnName("VJ_KR3");
		jk3.setDataType(com.borland.dx.dataset.Variant.STRING);
		jk3.setVisible(0);
		jk3.setServerColumnName("NewColumn1");
		jk3.setSqlType(0);
		jk3.setDefault("0");
		jk4 = new Column();
		jk4.setCaption("VJ_KR4");
		jk4.setColumnName("VJ_KR4");
		jk4.setDataType(com.borland.dx.dataset.Variant.STRING);
		jk4.setVisible(0);
		jk4.setServerColumnName("NewColumn1");
		jk4.setSqlType(0);
		jk4.setDefault("0");
		jk5 = new Column();
		jk5.setCaption("VJ_KR5");
		jk5.setColumnName("VJ_KR5");
		jk5.setDataType(com.borland.dx.dataset.Variant.STRING);
		jk5.setVisible(0);
		jk5.setServerColumnName("NewColumn1");
		jk5.setSqlType(0);
		jk5.setDefault("0");
		jk6 = new Column();
		jk6.setCaption("VJ_KR6");
		jk6.setColumnName("VJ_KR6");
		jk6.setDataType(com.borland.dx.dataset.Variant.STRING);
		jk6.setVisible(0);
		jk6.setServerColumnName("NewColumn1");
		jk6.setSqlType(0);
		jk6.setDefault("0");
		jk7 = new Column();
		jk7.setCaption("VJ_KR7");
		jk7.setColumnName("VJ_KR7");
		jk7.setDataType(com.borland.dx.dataset.Variant.STRING);
		jk7.setVisible(0);
		jk7.setServerColumnName("NewColumn1");
		jk7.setSqlType(0);
		jk7.setDefault("0");
		jk8 = new Column();
		jk8.setCaption("VJ_KR8");
		jk8.setColumnName("VJ_KR8");
		jk8.setDataType(com.borland.dx.dataset.Variant.STRING);
		jk8.setVisible(0);
		jk8.setServerColumnName("NewColumn1");
		jk8.setSqlType(0);
		jk8.setDefault("0");
		jk9 = new Column();
		jk9.setCaption("VJ_KR9");
		jk9.setColumnName("VJ_KR9");
		jk9.setDataType(com.borland.dx.dataset.Variant.STRING);
		jk9.setVisible(0);
		jk9.setServerColumnName("NewColumn1");
		jk9.setSqlType(0);
		jk9.setDefault("0");
		jk10 = new Column();
		jk10.setCaption("VJ_KR10");
		jk10.setColumnName("VJ_KR10");
		jk10.setDataType(com.borland.dx.dataset.Variant.STRING);
		jk10.setVisible(0);
		jk10.setServerColumnName("NewColumn1");
		jk10.setSqlType(0);
		jk10.setDefault("0");
		jk11 = new Column();
		jk11.setCaption("VJ_KR11");
		jk11.setColumnName("VJ_KR11");
		jk11.setDataType(com.borland.dx.dataset.Variant.STRING);
		jk11.setVisible(0);
		jk11.setServerColumnName("NewColumn1");
		jk11.setSqlType(0);
		jk11.setDefault("0");
		jk12 = new Column();
		jk12.setCaption("VJ_KR12");
		jk12.setColumnName("VJ_KR12");
		jk12.setDataType(com.borland.dx.dataset.Variant.STRING);
		jk12.setVisible(0);
		jk12.setServerColumnName("NewColumn1");
		jk12.setSqlType(0);
		jk12.setDefault("0");
		// VJ_MS1 to VJ_MS12, indexes 172 to 183.
		js1 = new Column();
		js1.setCaption("VJ_MS1");
		js1.setColumnName("VJ_MS1");
		js1.setDataType(com.borland.dx.dataset.Variant.STRING);
		js1.setVisible(0);
		js1.setServerColumnName("NewColumn1");
		js1.setSqlType(0);
		js1.setDefault("0");
		js2 = new Column();
		js2.setCaption("VJ_MS2");
		js2.setColumnName("VJ_MS2");
		js2.setDataType(com.borland.dx.dataset.Variant.STRING);
		js2.setVisible(0);
		js2.setServerColumnName("NewColumn1");
		js2.setSqlType(0);
		js2.setDefault("0");
		js3 = new Column();
		js3.setCaption("VJ_MS3");
		js3.setColumnName("VJ_MS3");
		js3.setDataType(com.borland.dx.dataset.Variant.STRING);
		js3.setVisible(0);
		js3.setServerColumnName("NewColumn1");
		js3.setSqlType(0);
		js3.setDefault("0");
		js4 = new Column();
		js4.setCaption("VJ_MS4");
		js4.setColumnName("VJ_MS4");
		js4.setDataType(com.borland.dx.dataset.Variant.STRING);
		js4.setVisible(0);
		js4.setServerColumnName("NewColumn1");
		js4.setSqlType(0);
		js4.setDefault("0");
		js5 = new Column();
		js5.setCaption("VJ_MS5");
		js5.setColumnName("VJ_MS5");
		js5.setDataType(com.borland.dx.dataset.Variant.STRING);
		js5.setVisible(0);
		js5.setServerColumnName("NewColumn1");
		js5.setSqlType(0);
		js5.setDefault("0");
		js6 = new Column();
		js6.setCaption("VJ_MS6");
		js6.setColumnName("VJ_MS6");
		js6.setDataType(com.borland.dx.dataset.Variant.STRING);
		js6.setVisible(0);
		js6.setServerColumnName("NewColumn1");
		js6.setSqlType(0);
		js6.setDefault("0");
		js7 = new Column();
		js7.setCaption("VJ_MS7");
		js7.setColumnName("VJ_MS7");
		js7.setDataType(com.borland.dx.dataset.Variant.STRING);
		js7.setVisible(0);
		js7.setServerColumnName("NewColumn1");
		js7.setSqlType(0);
		js7.setDefault("0");
		js8 = new Column();
		js8.setCaption("VJ_MS8");
		js8.setColumnName("VJ_MS8");
		js8.setDataType(com.borland.dx.dataset.Variant.STRING);
		js8.setVisible(0);
		js8.setServerColumnName("NewColumn1");
		js8.setSqlType(0);
		js8.setDefault("0");
		js9 = new Column();
		js9.setCaption("VJ_MS9");
		js9.setColumnName("VJ_MS9");
		js9.setDataType(com.borland.dx.dataset.Variant.STRING);
		js9.setVisible(0);
		js9.setServerColumnName("NewColumn1");
		js9.setSqlType(0);
		js9.setDefault("0");
		js10 = new Column();
		js10.setCaption("VJ_MS10");
		js10.setColumnName("VJ_MS10");
		js10.setDataType(com.borland.dx.dataset.Variant.STRING);
		js10.setVisible(0);
		js10.setServerColumnName("NewColumn1");
		js10.setSqlType(0);
		js10.setDefault("0");
		js11 = new Column();
		js11.setCaption("VJ_MS11");
		js11.setColumnName("VJ_MS11");
		js11.setDataType(com.borland.dx.dataset.Variant.STRING);
		js11.setVisible(0);
		js11.setServerColumnName("NewColumn1");
		js11.setSqlType(0);
		js11.setDefault("0");
		js12 = new Column();
		js12.setCaption("VJ_MS12");
		js12.setColumnName("VJ_MS12");
		js12.setDataType(com.borland.dx.dataset.Variant.STRING);
		js12.setVisible(0);
		js12.setServerColumnName("NewColumn1");
		js12.setSqlType(0);
		js12.setDefault("0");
		// vjv, VJ_AUR at index 184, defaults to "-" like vv, and yearChange overwrites it with AUR
		// as it stands.
		vjv = new Column();
		vjv.setAlignment(34);
		vjv.setCaption("ant. Jahresurlaub");
		vjv.setColumnName("VJ_AUR");
		vjv.setDataType(com.borland.dx.dataset.Variant.STRING);
		vjv.setWidth(10);
		vjv.setServerColumnName("NewColumn1");
		vjv.setSqlType(0);
		vjv.addColumnChangeListener(new Employees_VJ_AUR_columnChangeAdapter(this));
		vjv.addColumnPaintListener(new Employees_VJ_AUR_columnPaintAdapter(this));
		vjv.setVisible(0);
		vjv.setDefault("-");
		// fjc, ojc and vjc, VJ_FTV, VJ_USV and VJ_URV at indexes 185 to 187, receive the old
		// carries during the forward roll in yearChange.
		fjc = new Column();
		fjc.setAlignment(34);
		fjc.setCaption("VJ_FTV");
		fjc.setColumnName("VJ_FTV");
		fjc.setDataType(com.borland.dx.dataset.Variant.STRING);
		fjc.setVisible(0);
		fjc.setServerColumnName("NewColumn1");
		fjc.setSqlType(0);
		fjc.setDefault("0");
		ojc = new Column();
		ojc.setAlignment(34);
		ojc.setCaption("VJ_USV");
		ojc.setColumnName("VJ_USV");
		ojc.setDataType(com.borland.dx.dataset.Variant.STRING);
		ojc.setVisible(0);
		ojc.setServerColumnName("NewColumn1");
		ojc.setSqlType(0);
		ojc.setDefault("0");
		vjc = new Column();
		vjc.setAlignment(34);
		vjc.setCaption("VJ_URV");
		vjc.setColumnName("VJ_URV");
		vjc.setDataType(com.borland.dx.dataset.Variant.STRING);
		vjc.setVisible(0);
		vjc.setServerColumnName("NewColumn1");
		vjc.setSqlType(0);
		vjc.setDefault("0");
		// id, Key at index 188, has no default; assignKey writes it for each new row and
		// initKeyNumber parses it for every loaded row.
		id = new Column();
		id.setCaption("Key");
		id.setColumnName("Key");
		id.setDataType(com.borland.dx.dataset.Variant.STRING);
		id.setVisible(0);
		id.setServerColumnName("NewColumn1");
		id.setSqlType(0);
		// The data file names SeldeNo.workDir followed by /Mitarbeiter.txt, the same path
		// ensureDataFileExists creates, and separates fields with ";".
		employeeTextFile.setFileFormat(1);
		employeeTextFile.setFileName(SeldeNo.workDir +
									 "/Mitarbeiter.txt");
		employeeTextFile.setSeparator(";");
	}

	/*
	 * initializeUIComponents() does what the name says, as well as it
	 * initializes the UI components etc.
	 */
	private void initializeUIComponents()
		throws Exception {
		// The content pane uses no layout manager, so every component gets a fixed rectangle
		// below: toolbar at the top, buttons at y 42, the table from y 85 to 535 and the status
		// line beneath it, all 700 pixels wide except the buttons.
		contentPane = (JPanel) getContentPane();
		contentPane.setLayout(null);

		setContentPane(contentPane);
		// The window adapter is registered on the frame. showYearColumns receives a
		// WindowEvent.
		addWindowListener(new Employees_this_windowAdapter(this));
		statusLabel.setBounds(new Rectangle(0, 535, 700, 20));
		employeeTable.setGridColor(Color.black);
		employeeTable.setRowSelectionAllowed(false);
		employeeTable.setColumnSortEnabled(true);
		// Binding the table to employeeDataSet routes grid edits and cell painting through the
		// change and paint adapters registered in initColumns.
		employeeTable.setDataSet(employeeDataSet);
		employeeTable.setRowHeaderVisible(false);
		employeeTable.setSelectionBackground(new Color(139,178,228));
		employeeTable.setSelectionForeground(Color.black);
		employeeTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		tableScrollPane.setBounds(new Rectangle(0, 85, 700, 450));
		navToolBar.setBounds(new Rectangle(0, 0, 700, 36));
		navToolBar.setButtonStatePost(4);
		navToolBar.setButtonStateCancel(4);
		navToolBar.setButtonStateDitto(4);
		navToolBar.setButtonStateSave(4);
		navToolBar.setButtonStateRefresh(4);
		employeeSaveButton.setBounds(new Rectangle(20, 42, 114, 29));
		employeeSaveButton.setText("Speichern");
		employeeSaveButton.addActionListener(new
			Employees_EmployeeSaveButton_actionAdapter(this));
		statsButton.setBounds(new Rectangle(144, 42, 114, 29));
		statsButton.setText("Statistik");
		statsButton.addActionListener(new
			Employees_StatisticButton_actionAdapter(this));
		// The data file and the sort are set before any column exists; the sort on MATyp and then
		// Mitarbeiter gives the row order that every loop in this class walks, from initKeyNumber
		// to buildNamesArray.
		employeeDataSet.setDataFile(employeeTextFile);
		employeeDataSet.setSort(new SortDescriptor("", new String[] {"MATyp", "Mitarbeiter"},
				new boolean[] {true, false}, null, 16));
		// Edit and calculated-field adapters are attached before the column list is set.
		// showYearColumns re-registers the calculated-field adapter whenever it rebuilds
		// the columns.
		employeeDataSet.addEditListener(new Employees_EmployeeDataSet_editAdapter(this));
		// This is the calc-fields adapter that showYearColumns later removes and replaces on each
		// rebuild.
		employeeDataSet.addCalcFieldsListener(new Employees_EmployeeDataSet_calcFieldsAdapter(this));
		contentPane.add(navToolBar, null);
		contentPane.add(statusLabel, null);
		contentPane.add(tableScrollPane, null);
		contentPane.add(employeeSaveButton, null);
		contentPane.add(statsButton, null);
		// The table goes into the scroll pane's viewport, and the scroll pane is what the content
		// pane positions.
		tableScrollPane.getViewport().add(employeeTable, null);
		statusLabel.setText("Mitarbeitertabelle geladen");
		// This column array fixes every numeric index used in the class: Mitarbeiter 0, MATyp 1,
		// Urlaub 2 through URV 94, their VJ_ twins 95 through 187, and Key 188; showYearColumns
		// repeats it exactly.
		employeeDataSet.setColumns(new Column[] {name, type, vn,
								   fn,
								   tt, o,
								   vr, v1, v2, v3, v4, v5, v6, v7, v8,
								   v9, v10, v11, v12,
								   fm1, fm2, fm3, fm4, fm5, fm6, fm7, fm8, fm9, fm10, fm11, fm12,
								   o1, o2, o3, o4, o5, o6, o7, o8, o9,
														   o10, o11, o12,
														   im1, im2, im3, im4, im5, im6, im7, im8, im9,
														   im10, im11, im12,
													   ea1, ea2, ea3, ea4, ea5, ea6, ea7, ea8, ea9, ea10,
													   ea11, ea12,
													   k1, k2, k3, k4, k5, k6, k7,
													   k8, k9, k10, k11,
													   k12,
													   s1, s2, s3, s4, s5, s6, s7,
													   s8, s9, s10, s11,
													   s12,
													   vv, fc, oc, vc,
													   vjn, fjn, jtt, ojn,
													   vjr, vj1, vj2, vj3, vj4, vj5, vj6,
													   vj7, vj8, vj9, vj10,
													   vj11, vj12, fjm1,
													   fjm2, fjm3, fjm4, fjm5, fjm6, fjm7, fjm8, fjm9,
													   fjm10, fjm11, fjm12,
													   oj1, oj2, oj3, oj4,
													   oj5, oj6, oj7,
													   oj8, oj9, oj10, oj11, oj12, jim1,
													   jim2, jim3, jim4,
													   jim5, jim6, jim7, jim8,
													   jim9, jim10,
													   jim11, jim12, jea1, jea2,
													   jea3, jea4,
													   jea5, jea6, jea7, jea8, jea9,
													   jea10, jea11,
													   jea12, jk1, jk2, jk3,
													   jk4, jk5, jk6,
													   jk7, jk8, jk9, jk10,
													   jk11, jk12, js1,
													   js2, js3, js4, js5, js6,
													   js7, js8, js9, js10,
													   js11, js12, vjv,
													   fjc, ojc, vjc, id});
	}

	/**
	 * The second setup step of the constructor; it relies on initColumns having run, since
	 * initializeUIComponents ends by handing the Column fields to setColumns.
	 */
	private void jbInit()
		throws Exception {
		// All six components are created before initializeUIComponents configures them, registers
		// their listeners and adds them to the content pane.
		navToolBar = new JdbNavToolBar();
		statusLabel = new JdbStatusLabel();
		tableScrollPane = new TableScrollPane();
		employeeTable = new JdbTable();
		employeeSaveButton = new JButton();
		statsButton = new JButton();
		initializeUIComponents();
	}

}
