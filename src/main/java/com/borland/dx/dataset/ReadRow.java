package com.borland.dx.dataset;

import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A class to hold rows and manage their contents.
 */
public abstract class ReadRow implements Serializable {

	/**
	 * The variant array and both column lists are transient, so after deserialization they are
	 * null until set again.
	 */
	private static final long serialVersionUID = 1L;

	/**
	* This is the variant where the actual data is stored
	*/
	transient RowVariant[] rowVariants;

	/**
	 * The columnList where the column definition is specified.
	 */
	private transient ColumnList ownColumnList;

	/**
	 * The column list defining the layout for the data.
	 */
	transient ColumnList columnList;

	/**
	* Tests if the specified row has the same columns as this one.
	* @param row the ReadRow whose column definitions are to be compared
	* with this row's.
	*/
	public final boolean hasSameColumns(ReadRow row) {
		// This compares by identity: two lists with equal columns but different instances count as
		// different.
		return ownColumnList == row.ownColumnList;
	}

	/**
	 * Copies the own column list of another row
	 * @param row row to copy the column list from
	 */
	final void copyColumnListFrom(ReadRow row) {
		// The reference is shared, so both rows then pass the identity checks in hasSameColumns
		// and getVariants against the same list.
		ownColumnList = row.ownColumnList;
	}

	/**
	 * Method to set the own column list
	 * @param cl column list to set
	 */
	final void setOwnColumnList(ColumnList cl) {
		ownColumnList = cl;
	}


	/**
	* Returns the column names for the specified index.
	*
	*@param index The index whose column names are sought.
	@return String Array of column names.
	*/
	public final String[] getColumnStrings(int index) {
		return columnList.getColumnNamesByOrdinal(index);
	}

	/**
	 * Returns the columns of this row.
	 * @return an array of column objects
	 */
	public Column[] getColumns() {
		return columnList.snapshotColumns();
	}

	/**
	*
	* A simple string representation of this row.
	* @return this row as a string.
	*/
	public String toString() {
		String str = describeColumns();
		if (str == null) {
			// describeColumns returns null when there is no column list or no visible column, so a
			// bundle text is used instead.
			str = Res.bundle.getString(96);
		}

		// Object.toString comes first, so the result is the class name and hash followed by the
		// column text.
		return super.toString() + str;
	}

	/**
	 * Generates a string representation
	 * of the visible columns for debugging
	 * @return debug string, or null if there are no columns
	 */
	String describeColumns() {
		String rt = null;
		if (columnList != null) {
			Column[] cols = columnList.getVisibleColumns();
			if (cols != null) {
				for (int i = 0; i < cols.length; i++) {
					String cn = cols[i].getColumnName();

					try {
						// Each visible column adds ":name=value", and a null name or a missing
						// variant gives an empty value. For example, A holding 1 and B with no
						// variant give ":A=1:B=".
						rt = (rt == null ? "" : rt) + ":" + cn + "=" + ((cn == null || getVariantByName(cn) == null) ? "" : getVariantByName(cn).toString());
					} catch (DataSetException ex) {
						// A DataSetException ends the loop but keeps the text built so far.
						break;
					}
				}
			}
		}

		return rt;
	}



	/**
	* Returns true if the value of the column named by the third argument
	* differs between this row and otherRow. The first argument is not used.
	*/
	public boolean differsFrom(String columnName, ReadRow otherRow, String _this) {
		// The column is looked up only by the third argument. columnName is never read.
		return !(getVariantByName(_this).equalsValue(otherRow.getVariantByName(_this)));
	}

	/**
	* Compares all the data values between the two (this vs otherRow) rows.
	* @param otherRow row to compare to
	* @return false if any of the data values in otherRow is different from this row's,
	* otherwise true.
	*/
	public final boolean hasSameValues(ReadRow otherRow) {
		Column[] cols = otherRow.columnList.getVisibleColumns();

		// Takes the fast path when otherRow's list is this row's own list instance. Each visible
		// column's position is then passed to getVariantStorage for both rows.
		if (otherRow.columnList == ownColumnList) {

			for (int i = 0; i < cols.length; i++) {
				if (!getVariantStorage(i).equalsValue(otherRow.getVariantStorage(i))) {
					return false;
				}

			}
			return true;
		}

		// Otherwise each visible column of otherRow is found here by name and compared with
		// otherRow's variant at the same position i.
		for (int i = 0; (i < cols.length); i++) {
			if (!getVariantByName(cols[i].getColumnName()).equalsValue(otherRow.getVariantStorage(i))) {
				return false;
			}

		}
		return true;
	}

	/**
	* Copies the data from this row to the specified row. If the other row has
	* more columns than this one, copies this row's visible columns by name.
	*
	* @param otherRow other row to copy the data to
	*/
	public void copyTo(ReadWriteRow otherRow) {
		Column[] cols = otherRow.columnList.getVisibleColumns();

		// If otherRow has more visible columns than this row has columns, this row's visible
		// columns are written into otherRow by name. Otherwise otherRow's visible columns are read
		// from here by name and written by position.
		if (cols.length > getColumnCount()) {
			cols = columnList.getVisibleColumns();

			for (int i = 0; i < cols.length; i++) {
				otherRow.setVariantByColumnName(cols[i].getColumnName(), getVariantStorage(i));
			}

		} else {

			for (int i = 0; i < cols.length; i++) {
				otherRow.setVariant(i, getVariantByName(cols[i].getColumnName()));
			}

		}
	}

	/**
	* The <code>copyColumns</code> method copies the specified source data columns into the
	* specified destination columns.
	@param sourceColumns A string array that contains the names of the columns in the source row.
	@param source The source row, or ReadRow.
	@param destinationColumns A string array that contains the column names in the destination row.
	@param destination The destination ReadWriteRow, into which the specified source columns will be copied.
	*/
	public static void copyColumns(String[] sourceColumns, ReadRow source,
	                               String[] destinationColumns, ReadWriteRow destination) {
		// Names are paired by position. A destinationColumns array shorter than sourceColumns
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < sourceColumns.length; i++) {
			destination.setVariantByColumnName(destinationColumns[i],
			                   source.getVariantByName(sourceColumns[i]));
		}
	}

	/**
	 * Returns the array
	 * of RowVariants for the specified columnList
	 * @param cl column list to use
	 * @return rowVariants row variants for the given column list
	 */
	RowVariant[] getVariantsFor(ColumnList cl) {
		// The list is compared by identity. The array is returned only if columnListMismatch()
		// returns.
		if (cl != ownColumnList) {
			DataSetException.columnListMismatch();
		}

		return rowVariants;
	}

	/**
	 * method to return an array
	 * of RowVariants for the specified columnList
	 * @param cl column list to use
	 * @return rowVariants row variants for the given column list
	 */
	final RowVariant[] getVariants(ColumnList cl) {
		if (cl != ownColumnList) {
			DataSetException.columnListMismatch();
		}
		// assumption - the cl is equal to ownColList
		return rowVariants;
	}

	/**
	 * Method to get the column list
	 * @return columnList of this row
	 */
	final ColumnList getColumnList() {
		return columnList;
	}

	/**
	* Returns the index of the column with the specified columnName, or -1 if
	* there is no column list.
	* @param columnName The column name whose index value is sought.
	@return the index of the column
	*
	*/
	public final int getColumnIndex(String columnName) {
		if (columnList != null) {
			return columnList.searchIndex(columnName, Column.hashName(columnName));
		}

		return -1;
	}

	/**
	*
	*   Gets the Column object with the specified column name, or null if
	*   there is no column list.
	* @param columnName The name of the column
	*
	@return The Column with the specified column name
	*/
	public final Column findColumn(String columnName) {
		if (columnList != null) {
			return columnList.findColumn(columnName);
		}

		return null;
	}

	/**
	*   Gets the column with the specified columnName.
	*
	* @param columnName The column name whose column is sought.
	@return The Column with the specified column name.
	*/
	public final Column getColumnByName(String columnName)
	    throws DataSetException {
		// Unlike findColumn, there is no null check here, so a row without a column list throws
		// NullPointerException.
		return columnList.getColumn(columnName);
	}

	/**
	* Returns the number of columns in the column list of this row.
	@return the number of columns, or 0 if there is no column list
	*/
	public int getColumnCount() {
		if (columnList != null) {
			return columnList.columnCount;
		}

		return 0;
	}

	/**
	* Returns the Column object specified by the zero-based integer <code>index</code>.
	@param index The index of the specified Column.
	@return The Column object at the specified <code>index</code> in the current ColumnList.
	@see #getColumnCount()
	*/
	public final Column getColumn(int index)
	    throws DataSetException {
		// The index counts active columns, not ordinals. An index outside that array throws
		// ArrayIndexOutOfBoundsException.
		return columnList.getActiveColumns()[index];
	}

	/**
	 * method to return a formatted string of the specified column
	 * @param columnIndex column index to get the value from
	 * @return formatted value of the data in the column
	 */
	public String formatValue(int columnIndex) {
		// The column and its value are both found by the same active index, so format gets that
		// column's own value.
		return getColumn(columnIndex).format(getVariantStorage(columnIndex));
	}

	/**
	* Retrieves the value of the designated column as an <code>Object</code>.
	*
	* @param index int the first column is 0, the second is 1, ...
	* @return the column value as an Object
	*/
	public final Object getObject(int index) {
		return getVariantStorage(index).getObject();
	}

	/**
	* Retrieves the value of the designated column as
	* an <code>InputStream</code> object.
	*
	* @param index int the first column is 0, the second is 1, ...
	* @return an <code>InputStream</code> object that contains
	* the column value
	*/
	public final InputStream getInputStream(int index) {
		return getVariantStorage(index).getInputStream();
	}

	/**
	 * This method is the same as getInputStream(index)
	 * @param index column index
	 * @return binarystream input stream for the column
	 */
	public final InputStream getBinaryStream(int index) {
		return getInputStream(index);
	}

	/**
	* Returns the value of the specified column as a <code>java.sql.Timestamp</code>.
	@param index int the first column is 0, the second is 1, ...
	@return A <code>java.sql.Timestamp</code> object.
	*/
	public final Timestamp getTimestamp(int index) {
		return getVariantStorage(index).getTimestamp();
	}

	/**
	* Returns the value of the specified column as a <code>java.sql.Time</code>.
	*
	@param index int the first column is 0, the second is 1, ...
	@return A <code>java.sql.Time</code> object. */
	public final Time getTime(int index) {
		return getVariantStorage(index).getTime();
	}

	/** Returns the value of the specified column as a <code>java.sql.Date</code>.
	@param index int the first column is 0, the second is 1, ...
	@return A <code>java.sql.Date</code> object
	*/
	public final Date getDate(int index) {
		return getVariantStorage(index).getDate();
	}

	/**
	* Returns the value of the specified column as a <code>java.math.BigDecimal</code>.
	@param index int the first column is 0, the second is 1, ...
	@return A <code>java.math.BigDecimal</code> object
	*/
	public final BigDecimal getBigDecimal(int index) {
		return getVariantStorage(index).getBigDecimal();
	}

	/**
	* Returns the string value of the specified column, padded with blanks
	* up to the column's precision if the precision is positive.
	*
	@param index int the first column is 0, the second is 1, ...
	@return the padded column value
	*/
	public final String getStringPadded(int index) {
		// The padding width is the column precision. For example, precision 5 and "ab" give "ab"
		// followed by three spaces.
		return padString(getColumn(index), getString(index));
	}

	/**
	* Retrieves the value of the designated column as a <code>String</code>.
	*
	* @param index int the first column is 0, the second is 1, ...
	* @return the column value
	*/
	public final String getString(int index) {
		return getVariantStorage(index).getString();
	}

	/** Returns the value of the specified column as a double.
	* @param index int the first column is 0, the second is 1, ...
	@return The value of the specified column as a double-precison number.
	*/
	public final double getDouble(int index) {
		return getVariantStorage(index).getDouble();
	}

	/** Returns the value of the specified column as a float.
	* @param index int the first column is 0, the second is 1, ...
	@return The specified single-precision column value.
	*/
	public final float getFloat(int index) {
		return getVariantStorage(index).getFloat();
	}

	/** Returns the value of the specified column as a boolean.
	* @param index int the first column is 0, the second is 1, ...
	@return the column value as a boolean
	*/
	public final boolean getBoolean(int index) {
		return getVariantStorage(index).getBoolean();
	}

	/** Returns the value of the specified column as a long.
	* @param index int the first column is 0, the second is 1, ...
	@return The specified column value as a long (signed 64-bit integer).
	*/
	public final long getLong(int index) {
		return getVariantStorage(index).getLong();
	}

	/**
	* Returns the value of the specified column as an int.
	*
	* @param index int the first column is 0, the second is 1, ...
	@return The column value as a signed 32-bit integer.
	*/
	public final int getInt(int index) {
		return getVariantStorage(index).getInt();
	}

	/** Returns the value of the specified column as a short.
	@param index int the first column is 0, the second is 1, ...
	@return The column value as a signed 16-bit integer.
	*/
	public final short getShort(int index) {
		return getVariantStorage(index).getShort();
	}

	/**
	* Returns the value of the specified column as a byte.
	*
	* @param index int the first column is 0, the second is 1, ...
	@return The specified column value as a byte.
	*/
	public final byte getByte(int index) {
		return getVariantStorage(index).getByte();
	}

	/**  This method returns <code>true</code> if the value in the named column
	*       is null.
	* @param col The name of the column to test.
	@return <code>true</code> if the current value in the specified column
	*     is null; otherwise, returns <code>false</code>.
	*/
	public final boolean isNull(String col) {
		return getVariantByName(col).isNull();
	}

	/**  This method returns <code>true</code> if the value in the named column
	*       is empty.
	* @param col The name of the column to test.
	@return <code>true</code> if the current value in the specified column
	*     is empty; otherwise, returns <code>false</code>.
	*/
	public final boolean isEmpty(String col) {
		return getVariantByName(col).isEmpty();
	}

	/** Returns the value of the column with the specified name as an <code>Object</code>.
	*
	* @param col The name of the column whose <code>Object</code> value is to be returned.
	* @return the value of the column
	*/
	public final Object getObjectByName(String col) {
		return getVariantByName(col).getObject();
	}

	/**
	* This method pads the specified string with spaces, if the column specifies that this is
	* warranted.
	* @param column the column to use to get the padding length from
	* @param value string value to pad
	* @return the padded string
	*/
	private final String padString(Column column, String value) {
		int len = column.getPrecision();

		// Zero or negative precision means no padding. A value as long as len or longer is
		// returned whole, never cut.
		if (len > 0) {
			StringBuffer sb = new StringBuffer(len);
			// With len > 0, a null value throws NullPointerException at value.length() below.
			sb.append(value);

			for (int i = value.length(); i < len; i++) {
				sb.append(' ');
			}
			return sb.toString();
		} else {
			return value;
		}
	}

	/**  Returns the value of the column with the specified name as a String.
	* @param col The name of the column.
	@return The column value as a Java <code>String</code>.
	*/
	public final String getStringByName(String col) {
		return getVariantByName(col).getString();
	}



	/**
	* Copies the value of the column with the specified name into the
	* <code>newValue</code> Variant.
	*
	* @param columnName The name of the column to read.
	* @param newValue The Variant that receives the value.
	*/
	public void setVariantByName(String columnName, Variant newValue) {
		// Despite the name, this only reads: the column's value is copied into newValue and the
		// row is unchanged.
		newValue.setVariant(getVariantByName(columnName));
	}

	/** Copies the value of the specified column into the <code>val</code> Variant.
	* @param col The index of the column to read.
	* @param val The Variant that receives the value.
	*/
	public void setVariantAt(int col, Variant val) {
		// This is also a read into val, keyed by active column index.
		val.setVariant(getVariantStorage(col));
	}



	/**
	* method to get RowVariant column storage
	* @param col column index to use
	* @return rowVariants variant storage for the given column
	*/
	RowVariant getVariantStorage(int col) {
		// The active position gives a Column, whose ordinal indexes the storage. For example, with
		// active columns [C2, C0], col 0 reads rowVariants[2].
		return (rowVariants[columnList.getActiveColumns()[col].ordinal]);
	}



	/**
	* Retrieve rowvariant based on column name
	* @param col The name of the column.
	* @return rowvariant object
	*/
	RowVariant getVariantByName(String col) {
		// Unlike getVariantStorage, the index from getColumnIndex is used directly, without going
		// through the active columns.
		return rowVariants[columnList.getColumnIndex(col)];
	}


}
