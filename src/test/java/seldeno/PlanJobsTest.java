/*
 * Drives the plan window end to end. Each test builds a fresh work directory and plan frame, and
 * fills in services, employees or holidays through their maintenance windows. It then types cells
 * into the plan table and checks the derived hours, leave and day totals, the saved sheet file,
 * month changes across the year boundary and the printed HTML page. Data set edits run on the
 * event thread through invokeAndWait, and the plan is activated before each cell entry. Every
 * window is disposed after each test, so the next test starts with none open.
 */
package seldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static seldeno.Jobs.set;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import org.junit.After;
import org.junit.Test;

import com.borland.dx.dataset.DataSet;

/** Jobs 3 to 6: the monthly plan, saving it, changing the month, printing it. */
public class PlanJobsTest {

	/**
	 * The plan frame under test; a test that restarts the program replaces it with the new frame.
	 */
	WorkSheetFrame frame;
	/**
	 * Fresh work directory of the current test, where the sheet files and the printed page are
	 * looked for.
	 */
	File dir;

	/**
	 * Disposes every window, including dialogs a failed test left open, so the next test cannot
	 * find them when it looks windows up by title.
	 */
	@After
	public void close() {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/** Opens the plan on a fresh work directory, enters services 1 (8 h) and 2 (7 h) and Anna (F), Bert (P), Carl (A) in their windows. */
	void start() throws Exception {
		// The argument is the setup time the trial check reads: the current time gives a fresh
		// trial, while StartJobsTest passes a time 31 days back to get the registration prompt.
		dir = Jobs.workDir(System.currentTimeMillis());
		frame = Jobs.plan();
		click("Dienste");
		Jobs.active(frame.workSheet.services);
		SwingUtilities.invokeAndWait(() -> {
			DataSet services = frame.workSheet.services.tableDataSet;
			// Service 1 runs 06:00 to 14:30 less a 30 minute pause, which is 8 hours; service 2
			// runs 14:00 to 21:30 less 30 minutes, which is 7 hours. The hour sums in the tests
			// rest on these.
			for (String[] s : new String[][] {{"1", "06:00", "14:30"}, {"2", "14:00", "21:30"}}) {
				services.insert(false);
				set(services, "Dienstnr", s[0], "Zeit_von", s[1], "Zeit_bis", s[2], "Pause", "30");
				services.post();
			}
		});
		Jobs.click(Jobs.window("Dienste pflegen"), "Speichern");
		click("Mitarbeiter");
		// the window reloads its table when it becomes active: entries are made after that
		Window employeeWindow = Jobs.window("Mitarbeiter pflegen");
		Jobs.active(employeeWindow);
		SwingUtilities.invokeAndWait(() -> {
			DataSet employees = frame.workSheet.employees.employeeDataSet;
			for (String[] e : new String[][] {{"Anna", "F", "160"}, {"Bert", "P", "40"}, {"Carl", "A", "100"}}) {
				employees.insert(false);
				set(employees, "Mitarbeiter", e[0], "MATyp", e[1], "Urlaub", "30", "StundenSoll", e[2]);
				employees.post();
			}
		});
		Jobs.click(employeeWindow, "Speichern");
		backToPlan();
	}

	/** Back in the plan: the user clicks into it, and it is active. */
	void backToPlan() throws Exception {
		Jobs.activate(frame);
	}

	/**
	 * Returns the view index of the column whose header text matches. An unknown header fails the
	 * test with an AssertionError instead of returning -1.
	 */
	int column(String header) {
		TableColumnModel columns = frame.dataTable.getColumnModel();
		for (int i = 0; i < columns.getColumnCount(); i++)
			if (header.equals(String.valueOf(columns.getColumn(i).getHeaderValue())))
				return i;
		throw new AssertionError("no column " + header);
	}

	/** Types a value into the plan's cell, as its cell editor does. Rows: 0 Bert (P), 1 Anna (F), 2 Carl (A). */
	void enter(int row, String header, String value) throws Exception {
		backToPlan();
		SwingUtilities.invokeAndWait(() -> frame.dataTable.setValueAt(value, row, column(header)));
	}

	String shown(int row, String header) throws Exception {
		Object[] value = new Object[1];
		// The one-element array carries the cell value out of the lambda that runs on the event
		// thread; a null cell comes back as an empty string.
		SwingUtilities.invokeAndWait(() -> value[0] = frame.dataTable.getValueAt(row, column(header)));
		return value[0] == null ? "" : value[0].toString();
	}

	/** The named column of the employee's row in the employee table. */
	String employee(String name, String column) {
		// Walks from the first row until the name matches and leaves the data set's cursor on that
		// row; callers rely on this to edit the row afterwards.
		DataSet employees = frame.workSheet.employees.employeeDataSet;
		employees.moveToFirst();
		while (!employees.getStringByName("Mitarbeiter").equals(name))
			employees.moveToNext();
		return employees.getStringByName(column);
	}

	void click(String button) throws Exception {
		Jobs.click(frame, button);
	}

	@Test
	public void thePlanComputesHoursLeaveOvertimeAndDailyTotals() throws Exception {
		start();
		// currentDate holds the year at index 0 and the month at index 1. The sheet name joins
		// them unpadded, so month 3 ends in 3.txt, not 03.txt.
		int month = frame.currentDate[1];
		File sheet = new File(dir, "WorkPlan" + frame.currentDate[0] + month + ".txt");
		// One line is expected for each of the three employees entered by start.
		assertEquals(3, Files.readAllLines(sheet.toPath()).size());
		assertEquals("Bert", shown(0, "Mitarbeiter"));
		enter(0, "1", "1");
		enter(0, "2", "2");
		enter(0, "3", "U");
		enter(0, "4", "A");
		enter(0, "ZS", "5");
		enter(1, "1", "1");
		enter(2, "1", "2");
		enter(2, "2", "K");
		// Bert has service 1 (8 h) and service 2 (7 h), so SI is 15.0. His one U day takes his 30
		// days of leave to UR 29 and is counted in the month's UL column.
		assertEquals("15.0", shown(0, "SI"));
		assertEquals("29", shown(0, "UR"));
		assertEquals("-3.0", shown(0, "US"));
		assertEquals("8.0", shown(1, "SI"));
		assertEquals("30", shown(1, "UR"));
		assertEquals("7.0", shown(2, "SI"));
		assertEquals("1", employee("Bert", "UL" + month));
		// Carl's K day is counted in the month's KR column.
		assertEquals("1", employee("Carl", "KR" + month));
		// Day totals of the grid: day 1 sums Bert 8, Anna 8 and Carl 7 to 23.0, and day 2 holds
		// only Bert's 7 hours because Carl's K adds none.
		assertEquals("23.0", WorkSheetFrame.gridTable.getValueAt(0, 0));
		assertEquals("7.0", WorkSheetFrame.gridTable.getValueAt(0, 1));
	}

	@Test
	public void aSavedPlanShowsTheSameAfterARestart() throws Exception {
		start();
		enter(0, "1", "1");
		enter(0, "3", "U");
		enter(1, "2", "2");
		// The plan is saved and a new frame is opened, so the checks below read what came back
		// from the sheet file.
		click("Plan speichern");
		SwingUtilities.invokeAndWait(frame::dispose);
		frame = Jobs.plan();
		assertEquals("1", shown(0, "1"));
		assertEquals("U", shown(0, "3"));
		assertEquals("8.0", shown(0, "SI"));
		assertEquals("29", shown(0, "UR"));
		assertEquals("2", shown(1, "2"));
		assertEquals("7.0", shown(1, "SI"));
	}

	@Test
	public void monthsChangeAndDecemberRollsTheYearOver() throws Exception {
		start();
		int year = frame.currentDate[0];
		// Steps forward one month at a time until December, whatever month the test starts in.
		while (frame.currentDate[1] != 12)
			click("+");
		enter(0, "3", "U");
		click("+");
		assertEquals("1 / " + (year + 1), frame.monthField.getText());
		LocalDate saturday = LocalDate.of(year + 1, 1, 1);
		while (saturday.getDayOfWeek() != DayOfWeek.SATURDAY)
			saturday = saturday.plusDays(1);
		assertTrue(frame.workSheet.freeDays.containsKey(saturday.getDayOfMonth()));
		assertEquals("", shown(0, "3"));
		// The December U day is carried over: 30 new days plus the 29 left gives UR 59.
		assertEquals("59", shown(0, "UR"));
		click("-");
		assertEquals("12 / " + year, frame.monthField.getText());
		assertEquals("U", shown(0, "3"));
		enter(0, "4", "U");
		// A second December leave day brings UR to 28. Once the year has changed, December leave
		// is expected in VJ_UL12 and no longer in UL12.
		assertEquals("28", shown(0, "UR"));
		assertEquals("2", employee("Bert", "VJ_UL12"));
		assertEquals("0", employee("Bert", "UL12"));
		// after saving, a restart in December works on the previous year's columns as well
		click("Plan speichern");
		// A separate frame opens that year's December sheet directly and must read Urlaub 28 from
		// the saved file.
		SwingUtilities.invokeAndWait(() -> {
			WorkSheetFrame again = new WorkSheetFrame();
			again.workSheet.openSheet(31, again.workingDays, year, 12);
			again.workSheet.dataSet.moveToFirst();
			assertEquals("28", again.workSheet.dataSet.getStringByName("Urlaub"));
			again.dispose();
		});
		click("+");
		// January again: 30 new days plus the 28 left gives 58.
		assertEquals("58", shown(0, "UR"));
		// Without the December sheet, going + to February and - back leaves January with its down
		// button disabled.
		new File(dir, "WorkPlan" + year + "12.txt").delete();
		click("+");
		click("-");
		assertEquals("1 / " + (year + 1), frame.monthField.getText());
		assertFalse(frame.monthDownButton.isEnabled());
	}

	@Test
	public void everyRowRollsOverAndTheLastYearsProportionalLeaveIsCarried() throws Exception {
		start();
		Employees window = frame.workSheet.employees;
		Jobs.activate(window);
		SwingUtilities.invokeAndWait(() -> {
			DataSet employees = window.employeeDataSet;
			// Anna's refused entry leaves her cell empty
			for (String[] e : new String[][] { { "Anna", "x" }, { "Carl", "10" } }) {
				// Called only to move the cursor to that employee's row; its return value is
				// unused.
				employee(e[0], "AUR");
				set(employees, "AUR", e[1]);
				employees.post();
			}
		});
		// Each pass steps forward until the year changes. After the first pass Carl's 10 sits in
		// VJ_AUR and his AUR reads -, after the second VJ_AUR reads - as well, and Anna's AUR
		// stays empty throughout.
		for (String carried : new String[] { "10", "-" }) {
			int year = frame.currentDate[0];
			while (frame.currentDate[0] == year)
				click("+");
			assertEquals(carried + " - ", employee("Carl", "VJ_AUR") + " " + employee("Carl", "AUR") + " " + employee("Anna", "AUR"));
		}
	}

	@Test
	public void printingWritesAPlanOfMoreThanAHundredEmployees() throws Exception {
		dir = Jobs.workDir(System.currentTimeMillis());
		frame = Jobs.plan();
		click("Mitarbeiter");
		Window employeeWindow = Jobs.window("Mitarbeiter pflegen");
		Jobs.active(employeeWindow);
		SwingUtilities.invokeAndWait(() -> {
			DataSet employees = frame.workSheet.employees.employeeDataSet;
			// Adds 101 employees, M100 to M200; the last of them must appear in the printed page.
			for (int i = 100; i <= 200; i++) {
				employees.insert(false);
				set(employees, "Mitarbeiter", "M" + i, "MATyp", "A", "Urlaub", "30", "StundenSoll", "100");
				employees.post();
			}
		});
		Jobs.click(employeeWindow, "Speichern");
		backToPlan();
		click("Plan drucken");
		Jobs.window("Arbeitsplan " + frame.currentDate[1] + "/" + frame.currentDate[0]);
		assertTrue(new String(Files.readAllBytes(new File(dir, "spoolout.htm").toPath()), StandardCharsets.ISO_8859_1).contains(">M200<"));
	}

	@Test
	public void aFailedSaveIsShownAndKeepsTheMonthWithItsEntries() throws Exception {
		start();
		click("+");
		String month = frame.monthField.getText();
		enter(0, "1", "1");
		// the sheet cannot be written: a directory stands in its place
		frame.workSheet.sheetFile.delete();
		frame.workSheet.sheetFile.mkdir();
		// Each of the three buttons is expected to hit the failed write and show a message. The
		// click is queued with invokeLater so that the test thread stays free to press OK.
		for (AbstractButton button : new AbstractButton[] { frame.monthDownButton, frame.monthUpButton, frame.saveButton }) {
			backToPlan();
			SwingUtilities.invokeLater(button::doClick);
			Jobs.click(SwingUtilities.getWindowAncestor(Jobs.shown(JOptionPane.class)), "OK");
			// After OK, the month, the entered cell and the frame must be unchanged.
			assertEquals(month, frame.monthField.getText());
			assertEquals("1", shown(0, "1"));
			assertTrue(frame.isShowing());
		}
	}

	@Test
	public void printingWritesTheMonthAndOpensTheViewerAndThePageDialog() throws Exception {
		start();
		int year = frame.currentDate[0], month = frame.currentDate[1];
		LocalDate day = LocalDate.of(year, month, 1);
		// getValue above 5 is Saturday or Sunday, so the loop finds the month's first weekday,
		// which becomes the holiday.
		while (day.getDayOfWeek().getValue() > 5)
			day = day.plusDays(1);
		int holiday = day.getDayOfMonth();
		click("Feiertage");
		Jobs.active(frame.workCal);
		SwingUtilities.invokeAndWait(() -> {
			frame.workCal.tableData.insert(false);
			set(frame.workCal.tableData, "Tag", "" + holiday, "Monat", "" + month, "Jahr", "" + year);
			frame.workCal.tableData.post();
		});
		Jobs.click(Jobs.window("Feiertagskalender"), "Speichern");
		enter(0, "1", "1");
		click("Plan drucken");
		Window viewer = Jobs.window("Arbeitsplan " + month + "/" + year);
		String html = new String(Files.readAllBytes(new File(dir, "spoolout.htm").toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(html.contains("Arbeitsplan " + month + "/" + year));
		assertTrue(html.contains("Bert"));
		assertTrue(html.contains("#FFBB66"));
		// The holiday's day number is expected in bold, in a cell with its own colour.
		assertTrue(html.contains("#66FF66\" align=\"center\" width=\"16\" style=\"border-width:1px; border-style:solid;\"><b>" + holiday + "</b>"));
		assertTrue(html.contains("Legende"));
		AbstractButton print = Jobs.find(viewer, AbstractButton.class, b -> "Drucken".equals(b.getText()));
		Jobs.active(viewer);
		SwingUtilities.invokeLater(print::doClick);
		// the page dialog, or the notice that the system has no printer, is cancelled
		Dialog dialog = null;
		// Polls up to 200 times at 50 ms, about 10 seconds, for any showing dialog.
		for (int i = 0; i < 200 && dialog == null; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					dialog = (Dialog) w;
		assertTrue(dialog != null);
		Jobs.active(dialog);
		AbstractButton cancel = Jobs.find(dialog, AbstractButton.class, b -> "Cancel".equals(b.getText()));
		// Presses Cancel if the dialog has one, otherwise OK on the notice.
		SwingUtilities.invokeAndWait((cancel != null ? cancel : Jobs.find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())))::doClick);
		// Waits up to 5 seconds for the dialog to close.
		for (int i = 0; i < 100 && dialog.isShowing(); i++)
			Thread.sleep(50);
		assertFalse(dialog.isShowing());
	}
}
