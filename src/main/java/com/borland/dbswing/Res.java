/*
 * Holds one shared instance plus string keys whose values equal their own names, and format turns
 * a key and any arguments into a single space-separated message.
 */
package com.borland.dbswing;

/**
 * Messages of this package. The tree holds no message table for it, so each message is its key,
 * and a lookup gives back its key followed by its arguments.
 */
class Res {
  /**
   * Res holds no state, so this single instance can serve every caller.
   */
  static final Res bundle = new Res();

  static final String nullColumnPositions = "nullColumnPositions";
  static final String nullTableColumns = "nullTableColumns";
  static final String columnArraysLengthMismatch = "columnArraysLengthMismatch";
  static final String invalidIconColumnType = "invalidIconColumnType";
  static final String frameRequired = "frameRequired";
  static final String fontChooserTitle = "fontChooserTitle";
  static final String sampleBorderTitle = "sampleBorderTitle";
  static final String cancelButtonText = "cancelButtonText";
  static final String okButtonText = "okButtonText";
  static final String defaultSampleText = "defaultSampleText";
  static final String fontLabelText = "fontLabelText";
  static final String fontLabelMnemonic = "fontLabelMnemonic";
  static final String sizeLabelText = "sizeLabelText";
  static final String sizeLabelMnemonic = "sizeLabelMnemonic";
  static final String boldStyleName = "boldStyleName";
  static final String italicStyleName = "italicStyleName";
  static final String imageFileDescription = "imageFileDescription";
  static final String imageChooserApproveText = "imageChooserApproveText";
  static final String imageChooserTitle = "imageChooserTitle";
  static final String exceptionTitle = "exceptionTitle";

  /**
   * Example: format(invalidIconColumnType, 3, "x") gives "invalidIconColumnType 3 x"; with no
   * arguments only the key comes back.
   */
  String format(Object key, Object... args) {
    // String.valueOf turns a null key into "null" rather than throwing.
    StringBuilder sb = new StringBuilder(String.valueOf(key));
    // Each argument gets a leading space, so the result never ends with a space.
    for (Object arg : args)
      sb.append(' ').append(arg);
    return sb.toString();
  }
}
