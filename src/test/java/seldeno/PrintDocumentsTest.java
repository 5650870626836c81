/*
 * Writes a small HTML file, loads it into the viewer and checks that its text shows once loading
 * has finished. The test waits on a latch that the editor pane's page event counts down, then
 * reads the text on the event thread.
 */
package seldeno;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrintDocumentsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void showsTheTextOfTheGivenHtmlFile() throws Exception {
		// TemporaryFolder deletes the file after the test.
		File page = folder.newFile("spoolout.htm");
		Files.writeString(page.toPath(), "<html><body><table><tr><td>Schichtplan Test</td></tr></table></body></html>");
		PrintDocuments viewer = new PrintDocuments("Arbeitsplan 1/2026");
		// HTML pages load in the background; "page" is fired once the document is complete
		CountDownLatch loaded = new CountDownLatch(1);
		// The listener is added before setHTMLFile, so the page event cannot fire before anyone is
		// listening.
		viewer.editorPane.addPropertyChangeListener("page", e -> loaded.countDown());
		viewer.setHTMLFile(page.toURI().toURL().toString());
		assertTrue(loaded.await(10, TimeUnit.SECONDS));
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> text[0] = viewer.editorPane.getText());
		assertTrue(text[0].contains("Schichtplan Test"));
		viewer.dispose();
	}
}
