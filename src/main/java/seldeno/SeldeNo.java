/*
 * Starts the application. If preferences.ini exists in the current directory, its properties are
 * loaded; otherwise ConfigAssistant runs, and its chosen directory is saved as WORKDIR. The
 * WORKDIR value becomes the static workDir, which GenerateHTML uses for its output files, and
 * workDirUrl. Finally a WorkSheetFrame is shown centred on screen.
 */
package seldeno;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.UIManager;

public class SeldeNo
{
	/**
	 * Shared with other classes through static access, and set once in the constructor before the
	 * frame is created.
	 */
	static String workDir;
	static String workDirUrl;
	boolean packFrame = false;
	Properties preferences = new Properties();
	File preferencesFile = new File("./preferences.ini");
	FileInputStream preferencesInput;
    FileOutputStream preferencesOutput;
	String chosenDir;

  	public SeldeNo()
  	{

  		// read props files

  		if(preferencesFile.exists())
		{
            try
            {
        		preferencesInput = new FileInputStream(preferencesFile);
            	preferences.load(preferencesInput);
            }
            catch(IOException ioException)
            {

            }
    	}

    	// if there is no such file, call assistant

    	else
    	{
    		new ConfigAssistant();

    		// Spins until ConfigAssistant sets its static status field; the value 1 ends the
    		// program.
    		while(ConfigAssistant.setupStatus==0)
    		{
    			// busy-wait until the assistant reports a status
    		}
    		switch (ConfigAssistant.setupStatus)
        	{
        		case 1: System.exit(0);
            		break;
        	}

        	// Spins again for the result: 1 exits, and 2 takes the directory chosen in the
        	// assistant.
        	while(ConfigAssistant.setupResult==0)
    		{
    			// busy-wait until the assistant reports a result
    		}
    		switch (ConfigAssistant.setupResult)
        	{
        		case 1: System.exit(0);

        		case 2: chosenDir=ConfigAssistant.workDirectory;
            		break;
        	}

            preferences.put("WORKDIR",chosenDir);

            try
    		{
    			preferencesFile.createNewFile();
        		preferencesOutput = new FileOutputStream(preferencesFile);
            	preferences.store(preferencesOutput,"SeldeNoPreferences");
    		}
    		catch(IOException ioException)
    		{
    		}
		}

    	String os = System.getProperty("os.name");
    	if(!os.startsWith("Windows"))
    	{
    		// The loaded preferences must contain WORKDIR, because toString is called on whatever
    		// get returns.
    		workDir=preferences.get("WORKDIR").toString();
    		workDirUrl="file://"+workDir;
    	}

    	else if(os.startsWith("Windows"))
    	{
    		workDir=preferences.get("WORKDIR").toString();
    		workDirUrl="file:///"+workDir;
    	}

  		WorkSheetFrame frame = new WorkSheetFrame();

    	// Packe Fenster.
    	if (packFrame)
    	{
      		frame.pack();
		}
    	else
    	{
      		frame.validate();
    	}

    	// Zentriere Fenster.

    	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    	Dimension frameSize = frame.getSize();
    	// Clamping to the screen size keeps the centred location non-negative. For example, a
    	// screen 1024 wide and a frame 800 wide give x = 112.
    	if (frameSize.height > screenSize.height)
    	{
      		frameSize.height = screenSize.height;
    	}
    	if (frameSize.width > screenSize.width)
    	{
      		frameSize.width = screenSize.width;
     	}
    	frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    	frame.setVisible(true);
  	}

  	public static void main(String[] args)
  	{
    	try
    	{
      		// The cross-platform look and feel is chosen; if that fails, the error is printed and
      		// startup continues with the default.
      		UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    	}
    	catch(Exception exception)
    	{
      		exception.printStackTrace();
    	}
    	new SeldeNo();
  	}
}
