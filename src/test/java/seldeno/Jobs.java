package seldeno;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Test helper: a fresh work directory as the setup assistant leaves it, and ways to find and
 * drive the windows and dialogs the program opens.
 */
class Jobs {

	/** Makes a work directory with the given setup time in WorkPlan.txt and points the program at it. */
	static File workDir(long setupTime) throws Exception {
		File dir = Files.createTempDirectory("seldeno").toFile();
		try (RandomAccessFile usage = new RandomAccessFile(new File(dir, "WorkPlan.txt"), "rw")) {
			usage.writeLong(setupTime);
		}
		SeldeNo.workDir = dir.getPath();
		SeldeNo.workDirUrl = "file://" + dir.getPath();
		return dir;
	}

	/** Sets the named columns of the current row, each value as the table's cell editor hands it over. */
	static void set(com.borland.dx.dataset.DataSet set, String... columnsAndValues) {
		for (int i = 0; i < columnsAndValues.length; i += 2)
			set.setString(columnsAndValues[i], columnsAndValues[i + 1]);
	}

	/** Waits up to ten seconds for a showing window of the given title. */
	static Window window(String title) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && title.equals(w instanceof JDialog ? ((JDialog) w).getTitle()
						: w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : null))
					return w;
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + title);
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && test.test((T) child))
				return (T) child;
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Clicks the button with the given text in the window, on the event thread, once the window is active. */
	static void click(Window w, String text) throws Exception {
		AbstractButton b = find(w, AbstractButton.class, x -> text.equals(x.getText()));
		if (b == null)
			throw new AssertionError("no button " + text);
		activate(w);
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** Opens the plan as the program's start does; returns it once it is active. */
	static WorkSheetFrame plan() throws Exception {
		WorkSheetFrame[] frame = new WorkSheetFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new WorkSheetFrame();
			frame[0].setVisible(true);
		});
		active(frame[0]);
		return frame[0];
	}

	/** Brings the window to the front with the focus, as a user's click into it does; returns once it is active. */
	static void activate(Window w) throws Exception {
		if (!w.isActive())
			SwingUtilities.invokeAndWait(() -> {
				w.toFront();
				w.requestFocus();
			});
		active(w);
	}

	/** Waits up to ten seconds for the window to be active, then until its activation handling has run. */
	static void active(Window w) throws Exception {
		for (int i = 0; i < 200 && !w.isActive(); i++)
			Thread.sleep(50);
		if (!w.isActive())
			throw new AssertionError("not active: " + w.getName());
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** Waits up to ten seconds for a showing window holding a component of the given type; returns it. */
	static <T extends Component> T shown(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				T found = w.isShowing() ? find(w, type, x -> true) : null;
				if (found != null)
					return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
