/*
 * Runs a first-start setup from the constructor: a welcome dialog with one option, then a
 * directory chooser, with the outcome kept in static fields. setupStatus is 1 on cancel and 2 when
 * the option is picked. setupResult is 1 if no directory is approved; otherwise it is 2,
 * workDirectory is set, and the start time is written as a long to WorkPlan.txt there. The fields
 * are static, so each run overwrites the values for all instances.
 */
package seldeno;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class ConfigAssistant 
{
    // Konstruktor
    public ConfigAssistant(  ) throws HeadlessException
    {
        optionPane = new JOptionPane(  );
        // Taken before any dialog opens, so the stored time is when setup began, not when the
        // folder was picked.
        Date now = new Date(  );
        
        
        // Lets getSelectedFile return the folder that WorkPlan.txt is written into.
        directoryChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
        
        JTextArea textArea = new JTextArea("Willkommen bei SeldeNo!"+"\n\n"+"Die Software wurde zum ersten Mal gestartet, so daß einige Einstellungen vorgenommen werden müssen.",8,50);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        textArea.append("\n\n --> \"Arbeitsverzeichnis festlegen\": Option auswählen, \"OK\" klicken und im nachfolgenden Fenster zu dem Verzeichnis navigieren, in dem die Arbeitsdateien von SeldeNo abgelegt werden sollen und \"Öffnen\" klicken.");
        
        String[] options = {"Arbeitsverzeichnis festlegen"};
        
        // Returns null if the dialog is closed or cancelled.
        selection = ( String )JOptionPane.showInputDialog(null, textArea, "Einrichtungsassistent SeldeNo", JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        
        if ( selection == null )
            setupStatus = 1;  // Setup Abgebrochen
        else if( selection.equals( "Arbeitsverzeichnis festlegen" ) )
        {
            setupStatus = 2; // Option "Arbeitsverzeichnis festlegen gewählt
            
            
            
            // Cancel and error both count as failure, and workDirectory keeps its earlier value.
            if(directoryChooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
            {
                setupResult = 1;
            }
            else
            {
                workDirectory = directoryChooser.getSelectedFile().toString();
                
                // Zeitpunkt der Einrichtung in WorkPlan.txt ablegen
                try
                {
                    // Mode "rw" creates the file if absent and writes from offset 0 without
                    // truncating.
                    RandomAccessFile oUsage = new RandomAccessFile(workDirectory+"/WorkPlan.txt", "rw");
                    try
                    {
                        oUsage.writeLong(now.getTime());
                    }
                    catch(IOException ioe) {}
                }
                catch(FileNotFoundException fnfe) {
                }
                // Reached even if the file could not be written, because both exceptions are
                // swallowed.
                setupResult = 2;
            }
                
        } 
    }
    
    // Attribute
    BorderLayout layout1 = new BorderLayout();
    JLabel jLabel1 = new JLabel();
    static int setupStatus = 0;
    JOptionPane optionPane;
    String selection;
    JFileChooser directoryChooser = new JFileChooser();
    static String workDirectory;
    static int setupResult = 0;
}
