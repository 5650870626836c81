package seldeno;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrintDocumentsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void showsTheTextOfTheGivenHtmlFile() throws Exception {
		File page = folder.newFile("spoolout.htm");
		Files.writeString(page.toPath(), "<html><body><table><tr><td>Schichtplan Test</td></tr></table></body></html>");
		PrintDocuments viewer = new PrintDocuments("Arbeitsplan 1/2026");
		viewer.setHTMLFile(page.toURI().toURL().toString());
		// HTML pages load in the background
		for (int i = 0; i < 100 && !viewer.editorPane.getText().contains("Schichtplan Test"); i++)
			Thread.sleep(50);
		assertTrue(viewer.editorPane.getText().contains("Schichtplan Test"));
		viewer.dispose();
	}
}
