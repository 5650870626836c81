/*
 * Checks how the program starts and exits: the setup assistant storing the work directory and
 * setup time, an expired trial refusing a wrong code, the about box, and saving on exit. A
 * security manager installed for the whole class turns System.exit into an Exited error, so a test
 * can catch the program's end. While the test thread is busy constructing the program, a second
 * thread answers the dialogs it opens. Each test's frame is disposed afterwards.
 */
package seldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Calendar;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1, 2, 11 and 12: setup assistant, trial check, about box, exit. */
public class StartJobsTest {

	/** Thrown where the program calls System.exit, so the test sees the end of the program. */
	static class Exited extends Error {
		Exited(int status) {
			super("System.exit(" + status + ")");
		}
	}

	WorkSheetFrame frame;

	@BeforeClass
	public static void catchExit() {
		// Allows every permission but throws Exited in the thread that calls System.exit.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new Exited(status);
			}
		});
	}

	@AfterClass
	public static void letExit() {
		// Removes the manager again once the class has run.
		System.setSecurityManager(null);
	}

	@After
	public void close() {
		if (frame != null)
			frame.dispose();
	}

	@Test
	public void setupAssistantStoresWorkDirAndSetupTime() throws Exception {
		// Deleting preferences.ini in the working directory and clearing workDir makes the program
		// run its setup assistant.
		File dir = Files.createTempDirectory("seldeno").toFile(), prefs = new File("preferences.ini");
		prefs.delete();
		SeldeNo.workDir = null;
		// new SeldeNo() runs on the test thread, so this second thread answers the assistant and
		// the folder chooser.
		Thread user = new Thread(() -> {
			try {
				Jobs.click(Jobs.window("Einrichtungsassistent SeldeNo"), "OK");
				JFileChooser chooser = Jobs.shown(JFileChooser.class);
				Jobs.active(SwingUtilities.getWindowAncestor(chooser));
				SwingUtilities.invokeAndWait(() -> {
					chooser.setSelectedFile(dir);
					chooser.approveSelection();
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		long before = System.currentTimeMillis();
		user.start();
		new SeldeNo();
		Properties stored = new Properties();
		try (FileInputStream in = new FileInputStream(prefs)) {
			stored.load(in);
		}
		prefs.delete();
		assertEquals(dir.getPath(), stored.getProperty("WORKDIR"));
		assertEquals(dir.getPath(), SeldeNo.workDir);
		// The first long in WorkPlan.txt must be the setup time, lying between the test's start
		// and now.
		try (RandomAccessFile usage = new RandomAccessFile(new File(dir, "WorkPlan.txt"), "r")) {
			long setup = usage.readLong();
			assertTrue(setup >= before && setup <= System.currentTimeMillis());
		}
		frame = (WorkSheetFrame) Jobs.window("Arbeitsplan");
	}

	@Test(timeout = 60000) // a question on a fresh setup would block
	public void expiredTrialRefusesWrongCodeAndFreshTrialOpensPlan() throws Exception {
		// A setup time 31 days back gives an expired trial and the registration prompt.
		Jobs.workDir(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
		String[] refusal = new String[1];
		new Thread(() -> {
			try {
				Window ask = Jobs.window("Bitte registrieren");
				Jobs.active(ask);
				Jobs.find(ask, JTextField.class, x -> true).setText("0102");
				Jobs.click(ask, "OK");
				Window refused = Jobs.window("Registriercode ungültig");
				refusal[0] = Jobs.find(refused, JLabel.class, x -> x.getText() != null).getText();
				Jobs.click(refused, "OK");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		try {
			// The constructor must end in System.exit, caught here as Exited, by which time the
			// refusal text has been read.
			frame = new WorkSheetFrame();
			fail("the program goes on after a wrong code");
		} catch (Exited end) {
			assertEquals("Der eingegebene Registriercode ist ungültig!", refusal[0]);
		}
		Jobs.workDir(System.currentTimeMillis());
		frame = new WorkSheetFrame();
		Calendar now = Calendar.getInstance();
		// Calendar months count from 0, hence the +1 for the month shown.
		assertEquals((now.get(Calendar.MONTH) + 1) + " / " + now.get(Calendar.YEAR), frame.monthField.getText());
		assertTrue(frame.workSheet.dataSet.isOpen());
	}

	@Test
	public void aboutBoxOpensAndCloses() throws Exception {
		Jobs.workDir(System.currentTimeMillis());
		frame = Jobs.plan();
		// Queued with invokeLater so the test thread stays free to find and close the about box.
		SwingUtilities.invokeLater(frame.aboutItem::doClick);
		Window about = Jobs.window("Über SeldeNo");
		assertNotNull(Jobs.find(about, JLabel.class, x -> x.getIcon() != null && x.getIcon().getIconWidth() == 64));
		assertNotNull(Jobs.find(about, JLabel.class, x -> "Erstellen von Arbeitsplänen auf Monatsbasis".equals(x.getText())));
		Jobs.click(about, "Ok");
		assertFalse(about.isShowing());
	}

	@Test
	public void exitSavesPlanAndEmployees() throws Exception {
		File dir = Jobs.workDir(System.currentTimeMillis());
		frame = Jobs.plan();
		File sheet = frame.workSheet.sheetFile, staff = new File(dir, "Mitarbeiter.txt");
		Employees employees = frame.workSheet.employees;
		Jobs.click(frame, "Mitarbeiter");
		Jobs.active(employees);
		SwingUtilities.invokeAndWait(() -> {
			employees.employeeDataSet.insert(false);
			employees.employeeDataSet.setString("Mitarbeiter", "Muster");
			employees.employeeDataSet.setString("MATyp", "A");
			employees.employeeDataSet.setString("Urlaub", "30");
			employees.employeeDataSet.setString("StundenSoll", "38.5");
			employees.employeeDataSet.post();
		});
		Jobs.click(employees, "Speichern");
		Jobs.activate(frame);
		SwingUtilities.invokeAndWait(() -> {
			frame.workSheet.dataSet.moveToFirst();
			frame.workSheet.dataSet.setString("T1", "U");
			frame.workSheet.dataSet.post();
		});
		// Datei -> Beenden, then closing the main window
		for (Runnable quit : new Runnable[] { frame.exitItem::doClick,
				() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)) }) {
			// Both files are deleted before each quit, so the checks below see only files written
			// by that quit.
			sheet.delete();
			staff.delete();
			try {
				SwingUtilities.invokeAndWait(quit);
				fail("the program does not end");
			} catch (InvocationTargetException end) {
				assertTrue(end.getCause() instanceof Exited);
			}
			assertTrue(Files.readString(staff.toPath()).startsWith("\"Muster\";\"A\";\"30\";\"38.5\";"));
			// (?s) lets .* span line breaks; the Muster row must hold the U set for T1.
			assertTrue(Files.readString(sheet.toPath()).matches("(?s)\"Muster\";.*;\"U\";.*"));
		}
	}
}
