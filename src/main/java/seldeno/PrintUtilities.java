/*
 * Prints a Swing component as a single page. printWithDialog asks for an A4 landscape page setup
 * and registers this object with a PrinterJob, and the job then calls print to paint the component
 * onto the printer graphics. Double buffering is switched off only while the component paints.
 */
package seldeno;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.RepaintManager;

public class PrintUtilities implements Printable
{
  private Component component;

  public PrintUtilities(Component component)
  {
    this.component = component;
  }

  public static void disableDoubleBuffering(Component component)
  {
    RepaintManager currentManager = RepaintManager.currentManager(component);
    currentManager.setDoubleBufferingEnabled(false);
  }

  public static void enableDoubleBuffering(Component component)
  {
    RepaintManager currentManager = RepaintManager.currentManager(component);
    currentManager.setDoubleBufferingEnabled(true);
  }

  public int print(Graphics g, PageFormat pageFormat, int pageIndex)
  {
    // Only page 0 exists, so the job stops after one page whatever the component's size.
    if (pageIndex > 0)
    {
      return(NO_SUCH_PAGE);
    }
    else {
      Graphics2D g2 = (Graphics2D)g;
	  // Moves the origin to the printable area so that the component's top-left corner is not
	  // drawn into the margin.
	  g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());	
      // Turned off so that paint draws straight onto the printer graphics instead of an offscreen
      // buffer.
      disableDoubleBuffering(component);
      component.paint(g2);
      enableDoubleBuffering(component);
      return(PAGE_EXISTS);
    }
  }

  public void printWithDialog()
  {

   	PrinterJob printJob = PrinterJob.getPrinterJob();
   	HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
  	attributes.add(MediaSizeName.ISO_A4);
  	// The printable area starts 5 mm and 2 mm from the page origin and measures 195 by 283 mm, in
  	// millimetres.
  	attributes.add(new MediaPrintableArea(5,2,195,283,MediaPrintableArea.MM));
   	attributes.add(OrientationRequested.LANDSCAPE);
  	PageFormat pageFormat = printJob.pageDialog(attributes);
  	// the page dialog was cancelled
  	if (pageFormat == null)
  	{
  		return;
  	}
	printJob.setPrintable(this,pageFormat);
  	try
  	{
    	// A PrinterException is caught and discarded without informing the user.
    	printJob.print();
	}
	catch (PrinterException printerException)
  	{

  	}

  }

  public static void printComponent(Component component)
  {
    new PrintUtilities(component).printWithDialog();
  }
}
