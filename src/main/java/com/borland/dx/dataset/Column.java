package com.borland.dx.dataset;

import com.borland.dx.text.InvalidFormatException;
import com.borland.dx.text.VariantFormatStr;
import com.borland.dx.text.VariantFormatter;

import java.awt.Color;
import java.util.Locale;
import java.util.TooManyListenersException;

/**
 * Describes one column of a data set: its name, data type, display properties, masks, value range
 * and listeners. ordinal is the column's slot in the stored rows, listIndex its place in the
 * column list, nameHash the value of hashName for its name.
 */
public class Column implements Cloneable {
  private String columnName;
  private String caption;
  private String serverColumnName;
  private String displayMask;
  private String editMask;
  private String exportDisplayMask;
  private String defaultValue;
  private String min;
  private String max;
  private String tableName;
  private String schemaName;
  private int sqlType;
  private int precision = -1;
  private int scale = -1;
  private int width;
  private int alignment;
  private int calcType;
  private int parameterType;
  /** 0 hides the column, 1 shows it, any other value leaves it to the data set. */
  private int visible = 2;
  private boolean editable = true;
  private boolean searchable = true;
  private boolean rowId;
  private boolean hidden;
  private boolean required;
  private boolean autoIncrement;
  private boolean flag;
  private Color background;
  private Color foreground;
  private PickListDescriptor pickList;
  private AggDescriptor agg;
  private ColumnChangeListener changeListener;
  private ColumnPaintListener paintListener;
  private transient VariantFormatter formatter;
  private transient StorageDataSet dataSet;

  int ordinal;
  int listIndex;
  int nameHash;
  int dataType;
  /** Calc type 1: the calc-fields listener fills the value. */
  boolean calculated;
  /** Calc type 2: the value is an aggregate. */
  boolean isAggregate;
  transient VariantFormatter exportFormatter;
  transient PickListLookup pickListLookup;
  CoerceToListener coerceTo;
  CoerceFromListener coerceFrom;

  public Column() {
  }

  /**
   * The name length sits in the upper 16 bits and a case-insensitive hash in the lower ones, so
   * names that differ only in case hash alike.
   */
  public static int hashName(String name) {
    int h = 0;
    for (int i = 0; i < name.length(); i++) {
      h = 31 * h + Character.toUpperCase(name.charAt(i));
    }
    return (name.length() << 16) | (h & 0xFFFF);
  }

  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException ex) {
      return null;
    }
  }

  public String getColumnName() { return columnName; }
  public void setColumnName(String name) {
    columnName = name;
    nameHash = name == null ? 0 : hashName(name);
  }

  /** Falls back to the column name. */
  public String getCaption() { return caption != null ? caption : columnName; }
  public void setCaption(String caption) { this.caption = caption; }

  public String getServerColumnName() { return serverColumnName != null ? serverColumnName : columnName; }
  public void setServerColumnName(String name) { serverColumnName = name; }

  public int getDataType() { return dataType; }
  public void setDataType(int type) {
    dataType = type;
    formatter = null;
    exportFormatter = null;
  }

  public int getSqlType() { return sqlType; }
  public void setSqlType(int type) { sqlType = type; }
  public int getPrecision() { return precision; }
  public void setPrecision(int precision) { this.precision = precision; }
  public int getScale() { return scale; }
  public void setScale(int scale) { this.scale = scale; }
  public void setParameterType(int type) { parameterType = type; }
  public int getWidth() { return width; }
  public void setWidth(int width) { this.width = width; }
  public int getAlignment() { return alignment; }
  public void setAlignment(int alignment) { this.alignment = alignment; }
  public int getVisible() { return visible; }
  public void setVisible(int visible) { this.visible = visible; }
  public boolean isEditable() { return editable; }
  public void setEditable(boolean editable) { this.editable = editable; }
  public boolean isSearchable() { return searchable; }
  public void setSearchable(boolean searchable) { this.searchable = searchable; }
  public void setHidden(boolean hidden) { this.hidden = hidden; }
  public void setRowId(boolean rowId) { this.rowId = rowId; }
  /** Row id columns identify the row when it is resolved. */
  public boolean isKeyColumn() { return rowId; }
  public void setRequired(boolean required) { this.required = required; }
  public boolean isAutoIncrement() { return autoIncrement; }
  public void setAutoIncrement(boolean autoIncrement) { this.autoIncrement = autoIncrement; }
  public Color getBackground() { return background; }
  public void setBackground(Color color) { background = color; }
  public Color getForeground() { return foreground; }
  public void setForeground(Color color) { foreground = color; }
  public PickListDescriptor getPickList() { return pickList; }
  public void setPickList(PickListDescriptor pickList) { this.pickList = pickList; }
  public AggDescriptor getAgg() { return agg; }
  public void setAgg(AggDescriptor agg) { this.agg = agg; }
  public String getDefault() { return defaultValue; }
  public void setDefault(String value) { defaultValue = value; }
  public void setMin(String min) { this.min = min; }
  public void setMax(String max) { this.max = max; }
  public String getEditMask() { return editMask; }
  public void setEditMask(String mask) { editMask = mask; }
  public String getDisplayMask() { return displayMask; }
  public void setDisplayMask(String mask) {
    displayMask = mask;
    formatter = null;
  }
  public void setExportDisplayMask(String mask) {
    exportDisplayMask = mask;
    exportFormatter = null;
  }

  /** 0 stored, 1 calculated, 2 aggregated, 3 looked up. */
  public int getCalcType() { return calcType; }
  public void setCalcType(int type) {
    calcType = type;
    calculated = type == 1;
    isAggregate = type == 2;
  }
  public boolean isCalculated() { return calculated; }
  public boolean isLookup() { return pickList != null; }
  final boolean isStored() { return calcType == 0; }
  /** Only stored columns are written to and read from a data file. */
  public boolean isExportable() { return calcType == 0; }
  /** Values of columns that are not stored come from listeners, not from the user. */
  public boolean isReadOnly() { return calcType != 0; }
  public boolean isPostable() { return calcType == 0 && editable; }
  public boolean isResolvable() { return calcType == 0 && !hidden; }
  public boolean isSortable() { return dataType != Variant.INPUTSTREAM && dataType != Variant.OBJECT; }

  public int getOrdinal() { return ordinal; }
  public StorageDataSet getDataSet() { return dataSet; }
  /** The column's own table and schema (set from query analysis), else those of its data set. */
  public String getTableName() { return tableName != null || dataSet == null ? tableName : dataSet.getTableName(); }
  public String getSchemaName() { return schemaName != null || dataSet == null ? schemaName : dataSet.getSchemaName(); }
  public void setTableName(String tableName) { this.tableName = tableName; }
  public void setSchemaName(String schemaName) { this.schemaName = schemaName; }

  public Locale getLocale() {
    Locale locale = dataSet == null ? null : dataSet.getLocale();
    return locale != null ? locale : Locale.getDefault();
  }

  final void bindDataSet(StorageDataSet dataSet) {
    this.dataSet = dataSet;
  }

  /**
   * Prepares the column for use in the data set: its formatters follow the set's locale and a
   * pick list gets its lookup.
   */
  final void bind(StorageDataSet dataSet) {
    bindDataSet(dataSet);
    resetState();
    pickListLookup = pickList == null ? null : new PickListLookup(dataSet, this, pickList);
  }

  final boolean hasFlag() { return flag; }
  final void setFlag(boolean flag) { this.flag = flag; }

  /** Drops the flag and the formatters, which are rebuilt from the current properties. */
  final void resetState() {
    flag = false;
    formatter = null;
    exportFormatter = null;
  }

  /** Makes the value the column's default. */
  final void applyValue(Variant value) {
    defaultValue = value.isNull() ? null : format(value);
  }

  /** Parses the default into value; without a default value is left as it is. */
  final void applyDefault(Variant value) {
    if (defaultValue != null) {
      parse(defaultValue, value);
    }
  }

  private void parse(String text, Variant value) {
    try {
      getFormatter().parse(text, value);
    }
    catch (InvalidFormatException ex) {
      ValidationException.throwConversionError(ex, text, null);
    }
  }

  private VariantFormatter createFormatter(String mask) {
    return new VariantFormatStr(mask == null || mask.length() == 0 ? null : mask, dataType, getLocale());
  }

  /** Formats and parses values as the display mask says. */
  public VariantFormatter getFormatter() {
    if (formatter == null) {
      formatter = createFormatter(displayMask);
    }
    return formatter;
  }

  /** Formats and parses values for a data file, as the export mask says. */
  public VariantFormatter getExportFormatter() {
    if (exportFormatter == null) {
      exportFormatter = createFormatter(exportDisplayMask);
    }
    return exportFormatter;
  }

  public String format(Variant value) {
    return getFormatter().format(value);
  }

  public void addColumnChangeListener(ColumnChangeListener listener) throws TooManyListenersException {
    if (changeListener != null) {
      throw new TooManyListenersException();
    }
    changeListener = listener;
  }

  public void addColumnPaintListener(ColumnPaintListener listener) throws TooManyListenersException {
    if (paintListener != null) {
      throw new TooManyListenersException();
    }
    paintListener = listener;
  }

  public ColumnPaintListener getColumnPaintListener() { return paintListener; }

  private int compareTo(Variant value, String bound) {
    Variant limit = new Variant(dataType);
    parse(bound, limit);
    return value.compareTo(limit);
  }

  /**
   * Refuses a null value in a required column and a value outside min and max; an empty bound
   * sets no limit.
   */
  public void validate(DataSet dataSet, Variant value) {
    if (value.isNull()) {
      if (required) {
        ValidationException.throwNullNotAllowed(this);
      }
      return;
    }
    if ((min != null && min.length() > 0 && compareTo(value, min) < 0)
        || (max != null && max.length() > 0 && compareTo(value, max) > 0)) {
      ValidationException.throwValueOutOfRange(this, min, max);
    }
  }

  /**
   * Before a value is stored: the change listener may change it or refuse it by throwing, then the
   * value is validated.
   */
  final void beforeChange(DataSet dataSet, RowVariant value) {
    if (changeListener != null) {
      try {
        changeListener.columnChangeRequested(dataSet, this, value);
      }
      catch (Exception ex) {
        ValidationException.throwWrapped(ValidationException.INVALID_VALUE, ex.getMessage(), this, ex);
      }
    }
    validate(dataSet, value);
  }

  final void afterChange(DataSet dataSet, RowVariant value) {
    if (changeListener != null) {
      changeListener.columnChanged(dataSet, this, value);
    }
  }
}
