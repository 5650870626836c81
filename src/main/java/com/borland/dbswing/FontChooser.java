package com.borland.dbswing;

import java.awt.Font;
import java.awt.Frame;
import java.io.Serializable;

/**
 * Displays a dialog which allows the user to select from a collection of available fonts.
 *
 * <p>The following example is a menu item that opens the font chooser dialog:
 * <pre>
 * private JMenuItem jMenuItemFormatFont = new JMenuItem();
 * private FontChooser fontChooser = new FontChooser();
 *
 * void jMenuItemFormatFont_actionPerformed(ActionEvent e) {
 *   fontChooser.setFrame(this);
 *   fontChooser.setAvailableFonts(GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts());
 *   fontChooser.setSelectedFont(jNotesTextArea.getFont());
 *   fontChooser.setSampleText("Sample");
 *   fontChooser.showDialog();
 *   Font font = fontChooser.getSelectedFont();
 *   if (font != null) {
 *     jNotesTextArea.setFont(font);
 *   }
 * }
 * </pre>
 * </p>
 *
 */
public class FontChooser
    implements Serializable {
  private Frame frame;
  private String title;
  /**
   * Always true; neither the constructor nor setModal can change it.
   */
  private boolean modal = true;
  private String sampleText;
  private boolean allowAnyFontSize = true;
  private Font[] availableFonts;
  private Font selectedFont;
  private String[] availableFontSizes;
  private boolean accepted = false;

  /**
   * Create an instance of <code>FontChooser</code>.
   */
  public FontChooser() {
    // The empty title is not null, so this chooser shows an empty title rather than
    // Res.fontChooserTitle.
    this(null /* frame */, "" /* title */, true /* modal */);
  }

  /**
   * Create an instance of <code>FontChooser</code>.
   * @param parent Frame
   * @param title String
   * @param modal boolean (ignored, the dialog is always modal)
   */
  public FontChooser(Frame parent, String title, boolean modal) {
    setFrame(parent);
    setTitle(title);
  }

  /**
   * Set the required parent <code>Frame</code> for the dialog.
   * @param frame Frame
   */
  public void setFrame(Frame frame) {
    this.frame = frame;
  }

  /**
   * Get the parent <code>Frame</code> for the dialog.
   * @return Frame
   */
  public Frame getFrame() {
    return frame;
  }

  /**
   * Set the title to be used in the header area of the dialog.
   *
   * <p>If no title is set explicitly, a localized default title will be used.
   * @param title String
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Get the title set for the dialog.
   *
   * <p>If no title is set explicitly, a localized default title will be used.
   * @return String
   */
  public String getTitle() {
    return title;
  }

  /**
   * <p>The dialog is always modal; the argument is ignored.</p>
   */
  public void setModal(boolean modal) {
    // Forces true whatever is passed.
    this.modal = true;
  }

  /**
   * Specify the text to use for sample in the preview area.
   * @param text String
   */
  public void setSampleText(String text) {
    sampleText = text;
  }

  /**
   * Get the text used for sample in the preview area.
   * @return String
   */
  public String getSampleText() {
    return sampleText;
  }

  /**
   * Set the list of fonts the user may select from.
   * <p> The following example will use all available fonts in dialog:
   * <pre>
   * fontChooser.setAvailableFonts(
   *      GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts());
   * </pre>
   * @param fonts Font[]
   */
  public void setAvailableFonts(Font[] fonts) {
    availableFonts = fonts;
  }

  /**
   * Get the list of fonts in the usable font list.
   * @return Font[]
   */
  public Font[] getAvailableFonts() {
    return availableFonts;
  }

  /**
   * Sets the font that is initially selected when the dialog is shown.
   * @param font Font
   */
  public void setSelectedFont(Font font) {
    selectedFont = font;
  }

  /**
   * Gets the selected font - left unchanged if the user cancels.
   * @return Font
   */
  public Font getSelectedFont() {
    return selectedFont;
  }

  /**
   * Sets the list of fonts sizes to present to the user.
   * <p>If the user will travel internationally, avoid using font point
   * sizes of less than 8pt.</p>
   * @param sizes the list of String point sizes
   */
  public void setAvailableFontSizes(String[] sizes) {
    availableFontSizes = sizes;
  }

  /**
   * Returns the list of fonts sizes to present to the user.
   * @return String[] list of String point sizes
   */
  public String[] getAvailableFontSizes() {
    return availableFontSizes;
  }

  /**
   * Sets whether any font size may be used.
   * @param allowAny whether to allow any font size ot just only those in the
   *                 font size list
   */
  public void setAllowAnyFontSize(boolean allowAny) {
    allowAnyFontSize = allowAny;
  }

  /**
   * Show a modal dialog box with a list of fonts.
   * @return boolean true if the user accepted a font, false otherwise
   */
  public boolean showDialog() {
    // A parent frame is required; without one this throws before any dialog is built.
    if (frame == null) {
      throw new IllegalStateException(Res.frameRequired);
    }
    // Only a null title falls back to the localized Res.fontChooserTitle.
    FontChooserDialog dialog = new FontChooserDialog(frame,
        title == null ? Res.fontChooserTitle : title,
        modal);
    dialog.setLocationRelativeTo(frame); // center dialog on parent frame
    dialog.setAllowAnyFontSize(allowAnyFontSize);
    if (sampleText != null) {
      dialog.setSampleText(sampleText);
    }
    if (availableFonts != null) {
      dialog.setAvailableFonts(availableFonts);
    }
    if (availableFontSizes != null) {
      dialog.setFontSizes(availableFontSizes);
    }
    if (selectedFont != null) {
      dialog.setSelectedFont(selectedFont);
    }
    dialog.pack(); // use for correct width.
    // The dialog is created modal, and this relies on it blocking until the user closes it, so
    // isOkPressed below reflects the user's choice.
    dialog.setVisible(true); // call after pack();
    // if OK pressed, get selected font.
    accepted = false;
    if (dialog.isOkPressed()) {
      // On cancel, selectedFont keeps its previous value.
      selectedFont = dialog.getSelectedFont();
      accepted = true;
    }
    // Disposed after the selected font has been read from it.
    dialog.dispose(); // release dialog resources
    return accepted;
  }
}
