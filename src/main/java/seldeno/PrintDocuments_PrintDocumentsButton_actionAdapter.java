/*
 * Forwards the print button's action events to PrintDocuments.onPrint, which prints the editor
 * pane.
 */
package seldeno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintDocuments_PrintDocumentsButton_actionAdapter implements ActionListener
{
	PrintDocuments adaptee;
  	PrintDocuments_PrintDocumentsButton_actionAdapter(PrintDocuments adaptee)
  	{
  		this.adaptee = adaptee;
  	}

  	public void actionPerformed(ActionEvent e)
  	{
  		adaptee.onPrint(e);
  	}
}
