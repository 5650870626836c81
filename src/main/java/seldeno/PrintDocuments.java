package seldeno;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Read-only HTML viewer window with a print button.
 */
public class PrintDocuments extends JFrame
{
	JButton printButton;
	BorderLayout borderLayout;
	FlowLayout flowLayout;
	JEditorPane editorPane;

	JPanel contentPane = new JPanel();
	JScrollPane scrollPane = new JScrollPane();
	JPanel buttonPanel;
	String title;

	public PrintDocuments(String title)
	{
		editorPane = new JEditorPane();
		buttonPanel = new JPanel();
		printButton = new JButton();
		flowLayout = new FlowLayout(FlowLayout.LEADING);
		borderLayout = new BorderLayout();
		this.title = title;
		try
		{
      		buildUi();
    	}
    	catch(Exception exception)
    	{
      		exception.printStackTrace();
    	}
	}

	void onPrint(ActionEvent e)
	{
		new PrintUtilities(editorPane);
		PrintUtilities.printComponent(editorPane);
	}

	private void buildUi() throws Exception
	{
		// This sets the layout on the panel created at field initialisation, which the next line
		// replaces with the frame's own content pane. The BorderLayout positions below rely on
		// that pane's default BorderLayout.
		contentPane.setLayout(borderLayout);
    	contentPane = (JPanel)this.getContentPane();
   		printButton.addActionListener(new PrintDocuments_PrintDocumentsButton_actionAdapter(this));
   		contentPane.add(scrollPane, BorderLayout.CENTER);
   		contentPane.add(buttonPanel, BorderLayout.NORTH);
   		this.setTitle(title);
   		scrollPane.setDoubleBuffered(true);
   		printButton.setText("Drucken");
   		buttonPanel.setLayout(flowLayout);
   		buttonPanel.add(printButton, null);
   		editorPane.setDoubleBuffered(true);
   		editorPane.setEditable(false);
	}

	public void setHTMLFile(String fileURL)
	{
		try
		{
			// setPage does not reload a URL the pane already shows (or is still loading behind a
			// newer call), so the shown page is forgotten first and the file is always re-read.
			// Load failures are swallowed and leave the previous content.
			editorPane.getDocument().putProperty(javax.swing.text.Document.StreamDescriptionProperty, null);
			editorPane.setPage(fileURL);
			scrollPane.getViewport().add(editorPane, null);
			editorPane.validate();
		}
		catch(IOException ioException)
		{

		}
	}
}
