/*
 * A modal dialog for a user name and password with OK and Cancel buttons. The constructor creates
 * every component, and then buildDialog lays them out on a GridBagLayout and packs the window.
 * Enter in the user-name field moves focus onward. Enter in the password field clicks OK when a
 * user name was typed, and otherwise moves focus on. OK or Cancel records the choice in confirmed
 * and disposes the dialog, so after the modal show returns a caller can read confirmed,
 * userNameField and passwordField. Label and button texts come from Res by index.
 */
package com.borland.dx.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PasswordDialog extends JDialog implements KeyListener, ActionListener
{
  /**
   * Set to true by OK and false by Cancel. Closing from the window frame leaves it unchanged, so a
   * fresh dialog closed that way reports false.
   */
  public boolean confirmed;
  GridLayout buttonLayout;
  JPanel buttonRow;
  JPanel buttonPanel;
  GridBagLayout gridBagLayout;
  JButton cancelButton;
  JButton okButton;
  public JPasswordField passwordField;
  JLabel passwordLabel;
  JLabel userNameLabel;
  public JTextField userNameField;
  JPanel contentPanel = new JPanel();

  /**
   * Relies on the constructor having created every component and layout first. Only contentPanel
   * comes from its field initializer.
   */
  void initComponents() throws java.lang.Exception
  {
    contentPanel.setLayout(gridBagLayout);
    // resource indices: 0 password, 1 OK, 2 cancel, 3 user name
    userNameLabel.setText(Res.resources.getString(3));
    userNameLabel.setLabelFor(userNameField);
    userNameField.setColumns(30);
    // Enter in this field is handled by keyPressed, because the field gets a key listener and not
    // an action listener.
    userNameField.addKeyListener(this);
    // Together with the next three settings this forms a focus cycle: user name, password, OK,
    // Cancel, then back to user name.
    userNameField.setNextFocusableComponent(passwordField);
    passwordLabel.setText(Res.resources.getString(0));
    passwordLabel.setLabelFor(passwordField);
    passwordField.setColumns(30);
    passwordField.addActionListener(this);
    passwordField.setNextFocusableComponent(okButton);
    okButton.setText(Res.resources.getString(1));
    okButton.requestDefaultFocus();

    okButton.addActionListener(this);
    okButton.setNextFocusableComponent(cancelButton);
    cancelButton.setText(Res.resources.getString(2));
    cancelButton.addActionListener(this);
    cancelButton.setNextFocusableComponent(userNameField);
    buttonPanel.setLayout(buttonLayout);
    buttonLayout.setColumns(2);
    buttonLayout.setHgap(20);
    buttonLayout.setVgap(10);
    this.getContentPane().add(contentPanel);
    // Rows 0 and 1 each hold a label and a field, and row 2 holds the buttons across all four
    // columns. The fields span three columns with weightx 1.0, so they take any extra width.
    contentPanel.add(userNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));
    contentPanel.add(userNameField, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 10), 0, 0));
    contentPanel.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    contentPanel.add(passwordField, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
    contentPanel.add(buttonRow, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 10, 0), 0, 0));
    // buttonRow keeps JPanel's default FlowLayout, so buttonPanel stays at its preferred size,
    // centred. buttonPanel's one-row grid gives OK and Cancel equal cells 20 pixels apart.
    buttonRow.add(buttonPanel, null);
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
  }

  void buildDialog()
  {
    try {
      initComponents();
      // pack has to follow initComponents so the size is computed from the filled content panel.
      this.pack();
      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
    catch(Exception ex) {
    }
  }

  public PasswordDialog(String title)
  {
    // The cast selects the JDialog(Frame, String, boolean) overload, because a bare null would
    // match both the Frame and Dialog constructors. The final true makes the dialog modal.
    super((java.awt.Frame)null, title, true);
    userNameField = new JTextField();
    userNameLabel = new JLabel();
    passwordLabel = new JLabel();
    passwordField = new JPasswordField();
    okButton = new JButton();
    cancelButton = new JButton();
    gridBagLayout = new GridBagLayout();
    buttonPanel = new JPanel();
    buttonRow = new JPanel();
    buttonLayout = new GridLayout();
    // This must come last because initComponents uses every field assigned above.
    buildDialog();
  }

  public void showMessage(String message)
  {
    // The null parent means the box is not placed relative to this dialog. It reuses this dialog's
    // title.
    JOptionPane.showMessageDialog(null, message, this.getTitle(), JOptionPane.ERROR_MESSAGE);
  }

  public void keyReleased(KeyEvent e)
  {
  }

  /**
   * Only the user-name field is registered for this. Enter moves focus to the component after it,
   * the password field, and consume stops any further handling of the key.
   */
  public void keyPressed(KeyEvent e)
  {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      FocusManager.getCurrentManager().focusNextComponent(userNameField);
      e.consume();
    }
  }

  public void keyTyped(KeyEvent e)
  {
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == userNameField) {
      FocusManager.getCurrentManager().focusNextComponent(userNameField);
    } else if (e.getSource() == passwordField) {
      // With any non-empty user name, doClick fires OK's action, which sets confirmed to true and
      // disposes. With an empty name, focus moves to the next component after the password field,
      // the OK button.
      if (userNameField.getText().length() > 0)
        okButton.doClick(); else
          FocusManager.getCurrentManager().focusNextComponent(passwordField);
    }
    else if (e.getSource() == okButton || e.getSource() == cancelButton) {
      // Set before dispose so the value is ready when the modal call returns.
      confirmed = (e.getSource() == okButton);
      dispose();
    }
  }


}
