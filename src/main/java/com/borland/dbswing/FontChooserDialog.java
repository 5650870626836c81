/*
 * A font picker dialog: a family combo, an editable size combo and a read-only sample area whose
 * current font is the dialog's result. The constructor builds the layout, fills the family combo
 * with every font of the local graphics environment, then selects the sample area's own starting
 * font. Item events from either combo rebuild the sample font and re-run updateButtons, which
 * decides whether OK is enabled and which button is the default. After the dialog is disposed,
 * callers read getSelectedFont together with isOkPressed.
 */
package com.borland.dbswing;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

class FontChooserDialog
    extends JDialog
implements ActionListener, ItemListener {

  private JPanel panel = new JPanel();

  private JComboBox fontCombo = new JComboBox();

  private JdbLabel fontLabel = new JdbLabel();

  private JComboBox sizeCombo = new JComboBox();

  private JdbLabel sizeLabel = new JdbLabel();

  private Border etchedBorder;

  private TitledBorder titledBorder;

  /**
   * The tooltip reports the live font, so a 12-point sample shows its font name followed by ",
   * 12.0 points".
   */
  private JTextArea sampleText = new JTextArea() {
    public String getToolTipText() {
      Font f = getFont();
      return f.getFontName() + ", " + f.getSize2D() + " points";
    }
  };

  private JPanel extraPanel = new JPanel();

  private JPanel fontPanel = new JPanel();

  private JPanel sizePanel = new JPanel();

  private GridLayout fontPanelLayout = new GridLayout();

  private GridLayout sizePanelLayout = new GridLayout();

  private GridBagLayout gridBagLayout = new GridBagLayout();

  private JdbCheckBox checkBox = new JdbCheckBox();

  private JScrollPane sampleScroll = new JScrollPane();

  private BorderLayout borderLayout = new BorderLayout();

  private JPanel northPanel = new JPanel();

  private GridBagLayout northLayout = new GridBagLayout();

  private JPanel buttonPanel = new JPanel();

  private RepeatButton okButton = new RepeatButton();

  private RepeatButton cancelButton = new RepeatButton();

  private GridLayout buttonLayout = new GridLayout();

  private JPanel southPanel = new JPanel();

  private GridBagLayout southLayout = new GridBagLayout();

  private JLabel label = new JLabel();

  private GraphicsEnvironment graphicsEnvironment;
  /**
   * Set only in actionPerformed, and true only when OK closed the dialog; closing the window from
   * its frame leaves it false.
   */
  private boolean okPressed = false;

  public FontChooserDialog(Frame parent, String title, boolean modal) {
    super(parent, title, modal);
    try {
      // The wait cursor covers font enumeration; it is reset after the try/catch so that an
      // exception does not leave the parent showing it.
      if (parent != null)
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      initComponents();
      pack();

      loadAvailableFonts();

      // Must run after loadAvailableFonts, because matching needs a populated font model to
      // search.
      setSelectedFont(sampleText.getFont());
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      // Float.toString yields text like "12.0", the same form as the preset sizes, so a standard
      // size selects its list entry.
      sizeCombo.setSelectedItem(Float.toString(sampleText.getFont().getSize2D()));
    }
    catch (Exception ex) {
      DBExceptionHandler.handleException(ex);
    }
    if (parent != null)
      parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  public FontChooserDialog() {
    // A null parent skips both cursor changes, and the dialog is modal with an empty title.
    this(null, "", true);
  }

  void initComponents() throws Exception {

    etchedBorder = BorderFactory.createEtchedBorder();
    titledBorder = new TitledBorder(etchedBorder, Res.sampleBorderTitle);

    buttonLayout.setHgap(5);
    buttonLayout.setColumns(2);

    fontPanelLayout.setRows(2);
    fontPanelLayout.setColumns(1);

    sizePanelLayout.setRows(2);
    sizePanelLayout.setColumns(1);

    buttonPanel.setLayout(buttonLayout);
    fontPanel.setLayout(fontPanelLayout);
    sizePanel.setLayout(sizePanelLayout);

    cancelButton.setTextWithMnemonic(Res.cancelButtonText);
    cancelButton.setRepeat(false);
    // Cancel is the default button at first; the first combo event runs updateButtons, which hands
    // that role to OK while a size is present.
    cancelButton.setDefaultButton(true);
    cancelButton.addActionListener(this);
    okButton.setTextWithMnemonic(Res.okButtonText);
    okButton.setRepeat(false);
    okButton.addActionListener(this);
    northPanel.setLayout(northLayout);

    sampleText.setEditable(false);
    sampleText.setRows(3);
    sampleText.setHighlighter(null);
    sampleText.setBorder(null);
    sampleText.setText(Res.defaultSampleText);
    sampleText.setBackground(UIManager.getColor("TextArea.background"));
    sampleText.setForeground(UIManager.getColor("TextArea.foreground"));
    sampleText.setLineWrap(true);

    fontLabel.setTextWithMnemonic(Res.fontLabelText);
    fontLabel.setDisplayedMnemonic(Res.fontLabelMnemonic.charAt(0));
    fontLabel.setLabelFor(fontCombo);
    fontCombo.addItemListener(this);
    // A heavyweight popup can still be drawn over heavyweight components placed in this dialog.
    fontCombo.setLightWeightPopupEnabled(false);
    fontCombo.setRenderer(new FontNameRenderer());

    sizeLabel.setTextWithMnemonic(Res.sizeLabelText);
    sizeLabel.setDisplayedMnemonic(Res.sizeLabelMnemonic.charAt(0));
    sizeLabel.setLabelFor(sizeCombo);
    // The presets are strings in Float.toString form, which setSelectedFont relies on, e.g. 14f
    // becomes "14.0".
    sizeCombo.setModel(new DefaultComboBoxModel(new String[] {
        "8.0", "10.0", "12.0", "14.0", "16.0", "18.0", "24.0", "36.0", "48.0"
    }
    ));

    // Editable so that any size can be typed; setAllowAnyFontSize toggles this.
    sizeCombo.setEditable(true);
    sizeCombo.addItemListener(this);
    sampleScroll.setBorder(BorderFactory.createCompoundBorder(titledBorder,
        BorderFactory.createLoweredBevelBorder()));
    sampleScroll.getViewport().add(sampleText, null);
    northPanel.add(fontPanel, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
                                                     GridBagConstraints.CENTER,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(0, 5, 5, 5), 0, 0));
    fontPanel.add(fontLabel);
    fontPanel.add(fontCombo);
    northPanel.add(sizePanel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.CENTER,
                                                     GridBagConstraints.NONE,
                                                     new Insets(0, 5, 5, 5), 0, 0));
    sizePanel.add(sizeLabel);
    sizePanel.add(sizeCombo);
    southPanel.add(buttonPanel, null);
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    getContentPane().add(northPanel, BorderLayout.NORTH);
    getContentPane().add(sampleScroll, BorderLayout.CENTER);
    getContentPane().add(southPanel, BorderLayout.SOUTH);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == cancelButton || e.getSource() == okButton) {
      // The outcome is recorded before dispose, so isOkPressed is already valid when a modal show
      // returns.
      okPressed = e.getSource() == okButton;
      dispose();
    }
  }

  public void itemStateChanged(ItemEvent e) {

    if (e.getSource() == sizeCombo) {
      // Changing a selection fires DESELECTED for the old item and SELECTED for the new one, so
      // only the new item is applied.
      if (e.getStateChange() != ItemEvent.DESELECTED) {
        try {
          float f = Float.parseFloat(sizeCombo.getSelectedItem().toString());
          // Sizes must lie strictly between 0 and 300; with the preset model, "500" or "abc"
          // resets the combo to "8.0", which fires another event that applies 8 points.
          if (f > 0 && f < 300) {
            sampleText.setFont(sampleText.getFont().deriveFont(f));
            sampleText.repaint();
          }
          else
            sizeCombo.setSelectedIndex(0);
        }
        catch (NumberFormatException nfe) {
          sizeCombo.setSelectedIndex(0);
        }
      }
    }
    else if (e.getSource() == fontCombo) {
      if (e.getStateChange() != ItemEvent.DESELECTED) {
        // The cast requires that the model holds Font objects, which both loadAvailableFonts and
        // setAvailableFonts supply.
        Font selectedFont = (Font) fontCombo.getSelectedItem();
        String name = selectedFont.getFontName().toUpperCase();
        // Apply the style implied by the font's name if the font itself lacks it
        if (name.indexOf(Res.boldStyleName.toUpperCase()) != -1 && !selectedFont.isBold())
          selectedFont = selectedFont.deriveFont(Font.BOLD);
        if (name.indexOf(Res.italicStyleName.toUpperCase()) != -1 && !selectedFont.isItalic()) {
          // Checked after any bold derivation above, so a name containing both style words gets
          // BOLD | ITALIC rather than losing bold.
          if (selectedFont.isBold())
            selectedFont = selectedFont.deriveFont(Font.BOLD | Font.ITALIC);
          else
            selectedFont = selectedFont.deriveFont(Font.ITALIC);
        }
        // The size comes from the size combo text, which the branch above keeps parseable by
        // resetting bad input.
        sampleText.setFont(selectedFont.deriveFont(Float.parseFloat(sizeCombo.
            getSelectedItem().
            toString())));
      }
    }
    // Runs for every item event, deselections included, so button state tracks each edit.
    updateButtons();
  }

  /**
   * OK is disabled only when the selected size is an empty string, and the default button follows
   * that state, so Enter never triggers a disabled OK.
   */
  void updateButtons() {
    boolean enabled = true;
    Object o = null;
    if ( (o = sizeCombo.getSelectedItem()) != null) {
      if (o instanceof String) {
        if ( ( (String) o).length() == 0) {
          enabled = false;
        }
      }
    }
    if (enabled != okButton.isEnabled()) {
      okButton.setEnabled(enabled);
    }
    if (enabled) {
      cancelButton.setDefaultButton(false);
      okButton.setDefaultButton(true);
    }
    else {
      okButton.setDefaultButton(false);
      cancelButton.setDefaultButton(true);
    }
  }

  public void setAllowAnyFontSize(boolean b) {
    sizeCombo.setEditable(b);
  }

  public void setSampleText(String s) {
    sampleText.setText(s);
  }

  public String getSampleText() {
    return sampleText.getText();
  }

  /**
   * Entries must be Font instances, because itemStateChanged and getAvailableFonts cast to Font.
   */
  public void setAvailableFonts(Font[] availableFonts) {
    fontCombo.setModel(new DefaultComboBoxModel(availableFonts));
  }

  public Font[] getAvailableFonts() {
    // Copies the combo entries out in list order; changing the returned array does not change the
    // combo.
    Font[] availFonts = new Font[fontCombo.getItemCount()];
    for (int i = 0; i < availFonts.length; i++) {
      availFonts[i] = (Font) fontCombo.getItemAt(i);
    }
    return availFonts;
  }

  /**
   * Entries should be text that Float.parseFloat accepts, or the size handlers reset the combo to
   * its first entry.
   */
  public void setFontSizes(String[] fontSizes) {
    sizeCombo.setModel(new DefaultComboBoxModel(fontSizes));
  }

  public String[] getFontSizes() {
    String[] fontSizes = new String[sizeCombo.getItemCount()];
    for (int i = 0; i < fontSizes.length; i++) {
      fontSizes[i] = sizeCombo.getItemAt(i).toString();
    }
    return fontSizes;
  }

  private void loadAvailableFonts() {
    // Looked up once and cached for later reloads.
    if (graphicsEnvironment == null)
      graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
    // These fonts are one-point instances, so the visible size always comes from the size combo
    // when the sample is derived.
    fontCombo.setModel(new DefaultComboBoxModel(graphicsEnvironment.
                                                getAllFonts()));
  }

  public void setSelectedFont(Font selectedFont) {
    // The first entry that equals the font wins; otherwise the first entry whose name contains the
    // given name and whose style matches. A style counts if the entry has the flag or its name
    // contains the style word. If nothing matches, the combo keeps its current selection.
    String selName = selectedFont.getFontName();
    //Find the name in list
    DefaultComboBoxModel comboModel = (DefaultComboBoxModel) fontCombo.getModel();
    for (int i = 0; i < comboModel.getSize(); i++) {
      Font f = (Font) comboModel.getElementAt(i);
      if (f.equals(selectedFont)) {
        fontCombo.setSelectedIndex(i);
        break;
      }
      else if (f.getFontName().toUpperCase().indexOf(selName.toUpperCase()) != -1
               && selectedFont.isBold() == (f.isBold()
                                            ||
                                            f.getFontName().toUpperCase().
                                            indexOf(Res.boldStyleName.toUpperCase()) != -1)
               && selectedFont.isItalic() == (f.isItalic()
                                              ||
                                              f.getFontName().toUpperCase().
                                              indexOf(Res.italicStyleName.toUpperCase()) !=
                                              -1)) {
        fontCombo.setSelectedIndex(i);
        break;
      }
    }
    // Selecting entries here fires item events that rebuild the sample from the combo entry, so
    // the final setFont below must come last to show the caller's exact font.
    sizeCombo.setSelectedItem(Float.toString(selectedFont.getSize2D()));
    sampleText.setFont(selectedFont.deriveFont(selectedFont.getSize2D()));
  }

  public Font getSelectedFont() {
    // Returns the sample font even after Cancel, so callers must check isOkPressed before using
    // it.
    return sampleText.getFont();
  }

  public boolean isOkPressed() {
    return okPressed;
  }
}
