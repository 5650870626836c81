/*
 * End-to-end Swing tests of the maintenance windows. Each test starts the plan window on a fresh
 * temporary work directory holding the given Services.txt and Feiertage.txt, then drives the
 * employee, holiday and service windows through the Jobs helpers. Dataset edits run on the event
 * thread inside invokeAndWait, and Speichern writes the files, which the tests then read back
 * together with the plan's figures. Windows must be active before they are used because activation
 * reloads their data. A message box is opened with invokeLater and closed from the test thread,
 * and close disposes every window after each test.
 */
package seldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static seldeno.Jobs.set;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.borland.dbswing.JdbTable;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.ValidationException;

/** Jobs 7 to 10: holidays, employees, employee statistics, services. */
public class MaintenanceJobsTest {

	/**
	 * The plan window of the running test, set by start or by a simulated restart.
	 */
	WorkSheetFrame frame;
	/**
	 * The temporary work directory whose files the tests write and read.
	 */
	File dir;

	@After
	public void close() {
		// Disposing every open window keeps leftover windows from being found by Jobs.window or
		// Jobs.shown in the next test.
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/** Starts the plan on a fresh work directory that holds the given services and holidays. */
	void start(String services, String... holidays) throws Exception {
		// Jobs.workDir also points the program at this directory, so the files written next are
		// the ones the plan loads.
		dir = Jobs.workDir(System.currentTimeMillis());
		Files.writeString(new File(dir, "Services.txt").toPath(), services);
		// The holiday lines are joined with no separator, so each one must end with its own
		// newline.
		Files.writeString(new File(dir, "Feiertage.txt").toPath(), String.join("", holidays));
		frame = Jobs.plan();
	}

	/** Back in the plan: the user clicks into it, and it is active. */
	void backToPlan() throws Exception {
		Jobs.activate(frame);
	}

	/** Opens the window with the plan's button; once it is active (it reloads then), it is the user's. */
	void show(JButton button, Window window) throws Exception {
		Jobs.click(frame, button.getText());
		// Waiting for activation lets the window reload its data before the test edits it.
		Jobs.active(window);
	}

	/** Adds an employee in the employee window and saves it. */
	void addEmployee(String name, String type, String target) throws Exception {
		Employees employees = frame.workSheet.employees;
		show(frame.employeeButton, employees);
		SwingUtilities.invokeAndWait(() -> {
			// insert(false) adds a new row at the current position.
			employees.employeeDataSet.insert(false);
			set(employees.employeeDataSet, "Mitarbeiter", name, "MATyp", type, "Urlaub", "30", "StundenSoll", target);
			employees.employeeDataSet.post();
		});
		// Speichern writes Mitarbeiter.txt; the plan picks the new employee up when it becomes
		// active again.
		Jobs.click(Jobs.window("Mitarbeiter pflegen"), "Speichern");
	}

	/** Moves the plan to the employee's row and enters the day's value. */
	String enter(String name, String day, String value) throws Exception {
		// A one-slot array carries the result out of the event-thread lambda.
		String[] actual = new String[1];
		backToPlan();
		SwingUtilities.invokeAndWait(() -> {
			DataSet plan = frame.workSheet.dataSet;
			plan.moveToFirst();
			while (!plan.getStringByName("Mitarbeiter").equals(name))
				plan.moveToNext();
			// Day columns are named like T1, and posting recalculates the row's StundenIst, which
			// is then read back.
			plan.setString(day, value);
			plan.post();
			actual[0] = plan.getStringByName("StundenIst");
		});
		return actual[0];
	}

	/** The background the table paints for the cell of the current row in the column of that caption. */
	static Color background(JdbTable table, String caption) {
		// The dataset's current row is used as the table row index.
		int column = 0, row = ((com.borland.dbswing.DBTableModel) table.getModel()).getDataSet().getRow();
		while (!table.getColumnName(column).equals(caption))
			column++;
		// prepareRenderer applies the table's own cell styling, so the returned colour is the one
		// actually painted.
		return table.prepareRenderer(table.getCellRenderer(row, column), row, column).getBackground();
	}

	@Test
	public void holidaySavedTurnsTheDayGreenAndLowersTheWorkingDays() throws Exception {
		start("");
		addEmployee("Teil", "P", "20");
		backToPlan();
		// Picks the first day of the month that is neither free nor locked, so the new holiday
		// removes a working day.
		int workingDays = frame.workingDays, day = 1;
		while (frame.workSheet.freeDays.containsKey(day) || frame.workSheet.lockedDays.containsKey(day))
			day++;
		// Day, month and year, taken from currentDate indices 1 for the month and 0 for the year.
		String[] date = { String.valueOf(day), String.valueOf(frame.currentDate[1]), String.valueOf(frame.currentDate[0]) };
		show(frame.holidayButton, frame.workCal);
		DataSet holidays = frame.workCal.tableData;
		SwingUtilities.invokeAndWait(() -> {
			holidays.insert(false);
			// Day 32, month 0 and year 10000 must each throw ValidationException when set.
			for (String[] wrong : new String[][] { { "Tag", "32" }, { "Monat", "0" }, { "Jahr", "10000" } })
				try {
					set(holidays, wrong);
					fail(wrong[0] + " " + wrong[1] + " taken");
				} catch (ValidationException refused) {
				}
			set(holidays, "Tag", date[0], "Monat", date[1], "Jahr", date[2]);
			holidays.post();
		});
		Jobs.click(Jobs.window("Feiertagskalender"), "Speichern");
		// Feiertage.txt holds the one holiday as day;month;year.
		assertEquals(String.join(";", date), Files.readString(new File(dir, "Feiertage.txt").toPath()).trim());
		backToPlan();
		assertEquals(workingDays - 1, frame.workingDays);
		SwingUtilities.invokeAndWait(() -> {
			frame.workSheet.dataSet.moveToFirst();
			// The target is 20/5 hours per working day. With 21 working days the holiday leaves
			// 20, giving 80.0.
			assertEquals(String.valueOf(20 / 5.0 * (workingDays - 1)), frame.workSheet.dataSet.getStringByName("StundenSoll"));
			// The plan's day columns are captioned by the day number.
			assertEquals(Color.GREEN, background(frame.dataTable, date[0]));
		});
		// a holiday on a Saturday is off already: the working days stay
		int saturday = 1;
		// Takes the first day in freeDays, which is already off.
		while (!frame.workSheet.freeDays.containsKey(saturday))
			saturday++;
		date[0] = String.valueOf(saturday);
		Jobs.activate(frame.workCal);
		SwingUtilities.invokeAndWait(() -> {
			holidays.insert(false);
			set(holidays, "Tag", date[0], "Monat", date[1], "Jahr", date[2]);
			holidays.post();
		});
		Jobs.click(frame.workCal, "Speichern");
		backToPlan();
		// A holiday on a day that is already free leaves the working-day count unchanged.
		assertEquals(workingDays - 1, frame.workingDays);
	}

	@Test
	public void employeeAddedAndSavedAppearsInThePlanAndAnInvalidTypeBlocksSaving() throws Exception {
		start("");
		Employees employees = frame.workSheet.employees;
		show(frame.employeeButton, employees);
		SwingUtilities.invokeAndWait(() -> {
			employees.employeeDataSet.insert(false);
			set(employees.employeeDataSet, "Mitarbeiter", "Neu", "Urlaub", "30", "StundenSoll", "120", "MATyp", "X");
			assertFalse(employees.employeeSaveButton.isEnabled());
			assertEquals(Color.red, background(employees.employeeTable, "MA Typ"));
			// An invalid type disables saving, paints the cell red and shows the status message.
			assertEquals("[!] Rot markierte Felder sind Mußfelder, die ungültige Werte enthalten", employees.statusLabel.getText());
			set(employees.employeeDataSet, "MATyp", "A");
			assertTrue(employees.employeeSaveButton.isEnabled());
			employees.employeeDataSet.post();
		});
		Jobs.click(Jobs.window("Mitarbeiter pflegen"), "Speichern");
		// Mitarbeiter.txt starts with quoted name, type, vacation and target, and its last field
		// is 1.
		assertTrue(Files.readString(new File(dir, "Mitarbeiter.txt").toPath()).matches("\"Neu\";\"A\";\"30\";\"120\";.*;\"1\"\\s*"));
		backToPlan();
		SwingUtilities.invokeAndWait(() -> {
			DataSet plan = frame.workSheet.dataSet;
			plan.moveToFirst();
			assertEquals(1, plan.getRowCount());
			// The new employee is the plan's only row, with target 120.0 and key 1.
			assertEquals("Neu 120.0 1", plan.getStringByName("Mitarbeiter") + " " + plan.getStringByName("StundenSoll") + " " + plan.getStringByName("Key"));
		});
	}

	@Test
	public void statisticsWriteTheEmployeesFigures() throws Exception {
		// Service 1 runs 08:00 to 16:30 with 30 minutes of break, which gives 8 hours.
		start("\"1\";\"08:00\";\"16:30\";\"30\";\n");
		addEmployee("Muster", "F", "160");
		enter("Muster", "T1", "1");
		enter("Muster", "T2", "U");
		enter("Muster", "T3", "K");
		// the employee window reloads Mitarbeiter.txt when it becomes active: the plan is saved first
		Jobs.click(frame, "Plan speichern");
		Jobs.click(Jobs.window("Mitarbeiter pflegen"), "Statistik");
		assertNotNull(Jobs.find(Jobs.window("Mitarbeiterstatistik drucken"), JButton.class, x -> "Drucken".equals(x.getText())));
		// The month column at index 4 plus the current month carries the 8 hours of service 1; for
		// month 3 that is index 7.
		String[] expected = { "Muster", "1", "29", "0.0", "1", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0" };
		expected[4 + frame.currentDate[1]] = "8.0";
		String page = Files.readString(new File(dir, "stats.htm").toPath());
		// Searches backward from the name cell to the start of its table row.
		String row = page.substring(page.lastIndexOf("<tr", page.indexOf(">Muster<")));
		row = row.substring(0, row.indexOf("</tr>")).replaceAll("<[^>]*>", " ").trim();
		assertEquals(String.join(" ", expected), row.replaceAll("\\s+", " "));
	}

	@Test
	public void statisticsOrPlanPagesThatCannotBeWrittenAreShownAsFailures() throws Exception {
		start("");
		addEmployee("Muster", "F", "160");
		// the pages cannot be written: a directory that holds a file stands in their place
		for (String page : new String[] { "stats.htm", "spoolout.htm" })
			new File(dir, page + "/x").mkdirs();
		for (String[] job : new String[][] { { "Mitarbeiter pflegen", "Statistik" }, { "Arbeitsplan", "Plan drucken" } }) {
			Window window = Jobs.window(job[0]);
			Jobs.activate(window);
			// The click is queued with invokeLater because it opens a modal message, which would
			// block invokeAndWait until the message closed. The test thread then finds the message
			// and clicks OK.
			SwingUtilities.invokeLater(Jobs.find(window, JButton.class, b -> job[1].equals(b.getText()))::doClick);
			Jobs.click(SwingUtilities.getWindowAncestor(Jobs.shown(JOptionPane.class)), "OK");
		}
	}

	@Test
	public void overtimeCountsDaysAfterTheNormAndAnUnknownNameTouchesNoEmployee() throws Exception {
		start("\"1\";\"08:00\";\"16:30\";\"30\";\n");
		addEmployee("Anna", "A", "100");
		Employees employees = frame.workSheet.employees;
		DataSet set = employees.employeeDataSet;
		Jobs.activate(employees);
		SwingUtilities.invokeAndWait(() -> {
			set.insert(false);
			set(set, "Mitarbeiter", "Teil", "MATyp", "P", "Urlaub", "30", "StundenSoll", "1");
			set.post();
		});
		Jobs.click(employees, "Speichern");
		// the norm is reached on day 1; the sick and special leave days after it are overtime too
		enter("Teil", "T1", "1");
		enter("Teil", "T2", "K");
		enter("Teil", "T3", "S");
		// The norm is 1/5 of the target for each working day, rounded to cents. With 21 working
		// days it is 4.2.
		double norm = Math.rint(1.0 / 5 * frame.workingDays * 100) / 100;
		// The three days count 8 hours each, so the overtime is 24 minus the norm; with a norm of
		// 4.2 that is 19.8.
		SwingUtilities.invokeAndWait(() -> assertEquals(String.valueOf(Math.rint((24 - norm) * 100) / 100),
				frame.workSheet.dataSet.getStringByName("Ueberstunden")));
		// next month's stored sheet still holds Anna when Anna is renamed
		int next = frame.currentDate[1] % 12 + 1;
		// The plus button moves the plan to the next month, where Anna gets a K day, and the minus
		// button moves it back.
		Jobs.click(frame, "+");
		enter("Anna", "T2", "K");
		Jobs.click(frame, "-");
		Jobs.activate(employees);
		SwingUtilities.invokeAndWait(() -> {
			set.moveToLast();
			set(set, "Mitarbeiter", "Ann");
			set.post();
		});
		Jobs.click(employees, "Speichern");
		backToPlan();
		Jobs.click(frame, "+");
		SwingUtilities.invokeAndWait(() -> {
			set.moveToFirst();
			// For Teil, the KR and UL columns of the next month stay 0.
			assertEquals("Teil 0 0", set.getStringByName("Mitarbeiter") + " " + set.getStringByName("KR" + next) + " " + set.getStringByName("UL" + next));
		});
	}

	@Test
	public void servicesComputeHoursRefuseDuplicatesAndFeedThePlan() throws Exception {
		start("");
		addEmployee("Muster", "F", "160");
		backToPlan();
		Services services = frame.workSheet.services;
		show(frame.serviceButton, services);
		DataSet table = services.tableDataSet;
		SwingUtilities.invokeAndWait(() -> {
			table.insert(false);
			set(table, "Dienstnr", "1", "Zeit_von", "08:00", "Zeit_bis", "16:30", "Pause", "30");
			table.post();
			// 08:00 to 16:30 minus 30 minutes of break is 8.00 hours.
			assertEquals("8.00", table.getStringByName("Stunden"));
			table.insert(false);
			set(table, "Dienstnr", "1", "Zeit_von", "12:00", "Zeit_bis", "18:00", "Pause", "45");
			// The duplicate number 1 is refused and leaves the field empty.
			assertEquals("", table.getStringByName("Dienstnr"));
			assertFalse(services.saveButton.isEnabled());
			assertEquals(Color.RED, background(services.table, "Dienst Nr."));
			assertEquals("[!] Rot markierte Felder sind Mußfelder, die ungültige Werte enthalten", services.statusLabel.getText());
			set(table, "Dienstnr", "2", "Pause", "x");
			assertFalse(services.saveButton.isEnabled());
			set(table, "Pause", "45");
			assertTrue(services.saveButton.isEnabled());
			table.post();
			// 12:00 to 18:00 minus 45 minutes of break is 5.25 hours.
			assertEquals("5.25", table.getStringByName("Stunden"));
		});
		Jobs.click(Jobs.window("Dienste pflegen"), "Speichern");
		assertEquals("\"1\";\"08:00\";\"16:30\";\"30\";\n\"2\";\"12:00\";\"18:00\";\"45\";\n",
				Files.readString(new File(dir, "Services.txt").toPath()).replace("\r", ""));
		assertEquals("8.0", enter("Muster", "T1", "1"));
		// Day 1 brings 8.0 and service 2 adds 5.25, giving 13.25.
		assertEquals("13.25", enter("Muster", "T2", "2"));
		Jobs.activate(services);
		SwingUtilities.invokeAndWait(() -> {
			table.moveToFirst();
			set(table, "Zeit_bis", "15:30");
			table.post();
		});
		Jobs.click(Jobs.window("Dienste pflegen"), "Speichern");
		backToPlan();
		SwingUtilities.invokeAndWait(() -> {
			frame.workSheet.dataSet.moveToFirst();
			// With service 1 now ending at 15:30 it yields 7.0 hours, so the plan recomputes the
			// total to 7.0 plus 5.25, which is 12.25.
			assertEquals("12.25", frame.workSheet.dataSet.getStringByName("StundenIst"));
		});
	}

	@Test
	public void aFailedSaveOfServicesHolidaysOrEmployeesIsShown() throws Exception {
		start("");
		for (String[] job : new String[][] { { "Dienste", "Dienste pflegen", "Services.txt" },
				{ "Feiertage", "Feiertagskalender", "Feiertage.txt" }, { "Mitarbeiter", "Mitarbeiter pflegen", "Mitarbeiter.txt" } }) {
			backToPlan();
			Jobs.click(frame, job[0]);
			Window window = Jobs.window(job[1]);
			Jobs.active(window);
			// the file cannot be written: a directory stands in its place
			File file = new File(dir, job[2]);
			file.delete();
			file.mkdir();
			// The click is queued for the same reason as in the statistics test: the failure shows
			// a modal message.
			SwingUtilities.invokeLater(Jobs.find(window, JButton.class, b -> "Speichern".equals(b.getText()))::doClick);
			Window message = SwingUtilities.getWindowAncestor(Jobs.shown(JOptionPane.class));
			// The path is turned back into an empty plain file before the message is closed.
			file.delete();
			file.createNewFile();
			Jobs.click(message, "OK");
		}
	}

	@Test
	public void aValidChangeToAStoredServiceKeepsSavingOn() throws Exception {
		start("\"1\";\"08:00\";\"16:30\";\"30\";\n\"2\";\"12:00\";\"18:00\";\"45\";\n");
		Services services = frame.workSheet.services;
		show(frame.serviceButton, services);
		SwingUtilities.invokeAndWait(() -> {
			services.tableDataSet.moveToLast();
			set(services.tableDataSet, "Pause", "50");
			services.tableDataSet.post();
			// An edit to a row loaded from the file must not be treated as a duplicate of its own
			// stored number.
			assertTrue(services.saveButton.isEnabled());
		});
		Jobs.click(services, "Speichern");
		assertTrue(Files.readString(new File(dir, "Services.txt").toPath()).contains("\"2\";\"12:00\";\"18:00\";\"50\";"));
	}

	@Test
	public void fiftyOneServicesLoadAndAServiceNumberCanBeEnteredAgainOrChanged() throws Exception {
		StringBuilder stored = new StringBuilder();
		for (int i = 1; i <= 51; i++)
			stored.append("\"" + i + "\";\"08:00\";\"16:30\";\"30\";\n");
		start(stored.toString());
		Services services = frame.workSheet.services;
		show(frame.serviceButton, services);
		DataSet table = services.tableDataSet;
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(51, table.getRowCount());
			table.moveToFirst();
			set(table, "Dienstnr", "1");
			assertEquals("1", table.getStringByName("Dienstnr"));
			table.post();
			// 51 becomes 60, and 51 is free for a new service
			while (!table.getStringByName("Dienstnr").equals("51"))
				table.moveToNext();
			set(table, "Dienstnr", "60");
			table.post();
			table.insert(false);
			set(table, "Dienstnr", "51", "Zeit_von", "08:00", "Zeit_bis", "12:00", "Pause", "0");
			assertEquals("51", table.getStringByName("Dienstnr"));
			assertTrue(services.saveButton.isEnabled());
			table.post();
		});
	}

	@Test
	public void aValidChangeToAStoredEmployeeKeepsSavingOn() throws Exception {
		start("");
		addEmployee("Berger", "A", "20");
		// a restart: the employee is stored
		close();
		// A new plan on the same work directory loads the stored employee.
		frame = Jobs.plan();
		Employees employees = frame.workSheet.employees;
		show(frame.employeeButton, employees);
		SwingUtilities.invokeAndWait(() -> {
			employees.employeeDataSet.moveToFirst();
			set(employees.employeeDataSet, "Urlaub", "25");
			employees.employeeDataSet.post();
			assertTrue(employees.employeeSaveButton.isEnabled());
		});
		Jobs.click(employees, "Speichern");
		assertTrue(Files.readString(new File(dir, "Mitarbeiter.txt").toPath()).startsWith("\"Berger\";\"A\";\"25\";\"20\";"));
	}

	@Test
	public void deleteDuringAnInsertDropsOnlyTheNewRow() throws Exception {
		// Each holiday line carries its own newline.
		start("", "3;10;2026\n", "24;12;2026\n");
		show(frame.holidayButton, frame.workCal);
		DataSet holidays = frame.workCal.tableData;
		SwingUtilities.invokeAndWait(() -> {
			holidays.moveToFirst();
			holidays.insert(false);
			try {
				set(holidays, "Tag", "32");
			} catch (ValidationException refused) {
			}
			// the tool bar's delete button
			((JButton) frame.workCal.navToolBar.getComponent(5)).doClick();
			// Deleting during the insert removes only the new row: two holidays remain, and row 0
			// is current.
			assertEquals(2, holidays.getRowCount());
			assertEquals(0, holidays.getRow());
		});
		Jobs.click(Jobs.window("Feiertagskalender"), "Speichern");
		// The stored file is written back unchanged.
		assertEquals("3;10;2026\n24;12;2026\n", Files.readString(new File(dir, "Feiertage.txt").toPath()).replace("\r", ""));
	}

	@Test
	public void theRowClickedAfterAnUntouchedInsertIsTheRowEdited() throws Exception {
		start("\"1\";\"08:00\";\"16:30\";\"30\";\n\"2\";\"12:00\";\"18:00\";\"45\";\n");
		Services services = frame.workSheet.services;
		show(frame.serviceButton, services);
		DataSet table = services.tableDataSet;
		SwingUtilities.invokeAndWait(() -> {
			table.moveToFirst();
			table.insert(false);
			// a click on the row that shows service 2, below the new row
			services.table.changeSelection(2, 3, false, false);
			set(table, "Pause", "60");
			table.post();
			table.moveToFirst();
			// The untouched inserted row is dropped, service 1 keeps its break, and service 2 gets
			// 60.
			assertEquals("1 30", table.getStringByName("Dienstnr") + " " + table.getStringByName("Pause"));
			table.moveToNext();
			assertEquals("2 60", table.getStringByName("Dienstnr") + " " + table.getStringByName("Pause"));
		});
	}

	@Test
	public void aRefusedEmployeeStaysTheCurrentRowUntilCorrected() throws Exception {
		start("");
		addEmployee("Berger", "A", "20");
		Employees employees = frame.workSheet.employees;
		DataSet set = employees.employeeDataSet;
		SwingUtilities.invokeAndWait(() -> {
			set.insert(false);
			set(set, "Mitarbeiter", "Berger", "MATyp", "A", "Urlaub", "22", "StundenSoll", "20");
		});
		// a click on the other row: the table's unique sort on type and name refuses the post
		SwingUtilities.invokeLater(() -> employees.employeeTable.changeSelection(0, 0, false, false));
		Jobs.click(SwingUtilities.getWindowAncestor(Jobs.shown(JOptionPane.class)), "OK");
		// back in the window after the message
		Jobs.activate(employees);
		SwingUtilities.invokeAndWait(() -> {
			// After the refusal the new row is still being inserted, and the table's selection
			// stays on it.
			assertTrue(set.isInserting());
			assertEquals(set.getRow(), employees.employeeTable.getSelectedRow());
			set(set, "Mitarbeiter", "Xaver");
			set.post();
		});
		Jobs.click(Jobs.window("Mitarbeiter pflegen"), "Speichern");
		assertTrue(Files.readString(new File(dir, "Mitarbeiter.txt").toPath()).contains("\"Xaver\";\"A\";\"22\";\"20\""));
	}
}
