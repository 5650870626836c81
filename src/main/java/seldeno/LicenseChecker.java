/*
 * Enforces a trial period or registration at startup. It reads a creation timestamp as the first
 * long of WorkPlan.txt in the work directory and a stored key from ./preferences.ini, then checks
 * the key with isValidKey. If there is no valid key and the timestamp lies more than 30 days from
 * now in either direction, the user is asked for a key. Cancelling or entering an invalid key ends
 * the program, and a valid key is written back to the preferences file.
 */
package seldeno;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JOptionPane;

public class LicenseChecker {
  public LicenseChecker() {
  }
  
  /**
   * Sets no fields and returns nothing: it either returns quietly or calls System.exit. A stored
   * valid key skips the trial check entirely.
   */
  public void checkRegistration() {
    Date now = new Date();
    boolean isRegistered = false;
    RandomAccessFile creationdate = null;
    long creationdateval = 0;
    try {
      // readLong takes the first eight bytes as a big-endian long. If the file is missing or
      // shorter than eight bytes, the value stays 0, which puts now far past the window and counts
      // as expired.
      creationdate = new RandomAccessFile(SeldeNo.workDir + "/" + "WorkPlan.txt", "r");
      try {
        creationdateval = creationdate.readLong();
      }
      catch (IOException ex) {
      }
    }
    catch (FileNotFoundException ex) {
    }
    long nowval = now.getTime();
    String regkey = null;
    
    Properties props = new Properties();
    File f = new File("./preferences.ini");
    
    try {
      // A missing or unreadable preferences file leaves props empty, so regkey stays null and the
      // trial check decides.
      props.load(new FileInputStream(f));
    } catch (IOException ioe) {}
    
    if (props.containsKey("REGKEY")) {
      regkey = props.getProperty("REGKEY");
    }
    if (regkey != null) {
      isRegistered = isValidKey(regkey);
    } else {
      isRegistered = false;
    }
    
    // Also expires when the creation time is more than 30 days ahead of now, so setting the clock
    // back does not reopen the window.
    if(!isRegistered) {
      // 2592000000 ms = 30 days trial period
      if((nowval > creationdateval + 2592000000L) | (creationdateval > nowval + 2592000000L)) {
        JOptionPane pane = new JOptionPane();
        // A null result means the dialog was cancelled or closed, and the program exits.
        String registerkey = pane.showInputDialog(null,"Die Testphase ist abgelaufen oder der Registriercode ist ungültig! Bitte geben Sie ihren Registrierungscode ein.", "Bitte registrieren", JOptionPane.INFORMATION_MESSAGE);
        if(registerkey == null) {
          System.exit(0);
        } else {          
          if(!isValidKey(registerkey)) {
            pane = new JOptionPane();
            pane.showMessageDialog(null, "Der eingegebene Registriercode ist ungültig!", "Registriercode ungültig", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
          } else {
            // props still holds everything loaded from preferences.ini, so store rewrites the file
            // with the other settings kept and REGKEY added. A failed write is ignored, and the
            // key is asked for again next start.
            props.setProperty("REGKEY", registerkey);
            try {
              props.store(new FileOutputStream(
                  f),
                  "SeldeNoPreferences");
            }
            catch (IOException ioe) {
            }
          }
        }
      }
    }
  }
    
  // The key is a sequence of two-character octets; it is valid if the sum of their mapped values is divisible by 6
  private boolean isValidKey(String registerkey) {
    boolean IsValid = false;
    int checkcsum = 0;
    String HexOctetPattern = registerkey;
    Hashtable HexTable = new Hashtable();
    HexTable.put("00", "0");
    HexTable.put("01", "1");
    HexTable.put("02", "2");
    HexTable.put("03", "3");
    HexTable.put("04", "4");
    HexTable.put("05", "5");
    HexTable.put("06", "6");
    HexTable.put("07", "7");
    HexTable.put("08", "8");
    HexTable.put("09", "9");
    HexTable.put("0A", "10");
    HexTable.put("0B", "11");
    HexTable.put("0C", "12");
    HexTable.put("0D", "13");
    HexTable.put("0E", "14");
    HexTable.put("0F", "15");
    HexTable.put("1F", "16");
    HexTable.put("2F", "17");
    HexTable.put("3F", "18");
    HexTable.put("4F", "19");
    HexTable.put("5F", "20");
    HexTable.put("6F", "21");
    HexTable.put("7F", "22");
    HexTable.put("8F", "23");
    HexTable.put("9F", "24");
    HexTable.put("AF", "25");

    // Takes the key in pairs of characters. For a key of length 5 the loop runs with i=1 and i=3,
    // reading characters 0–1 and 2–3, so the last character is never checked.
    for(int i = 1; i < HexOctetPattern.length(); i = i + 2)
    {
      String HexOctet = HexOctetPattern.substring(i-1, i+1);
      // Lookup is exact and case-sensitive, so a pair written in lowercase is not found and
      // rejects the key.
      Object DecOctet = HexTable.get(HexOctet);
      if(DecOctet == null) {
        // unknown octet: the key cannot be valid
        return false;
      }
      checkcsum = checkcsum + Integer.parseInt(DecOctet.toString());
    }

    int imod = checkcsum % 6;

    if(imod == 0) {
      IsValid = true;
    } else {
      IsValid = false;
    }
    return IsValid;
  }
}
