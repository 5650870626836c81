package com.borland.dx.dataset;

import java.io.Serializable;

/**
* A class to hold the picklist information and provide access to it.
*/
public class PickListDescriptor implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * After the no-argument constructor all fields are null, and the getters return them as
	 * stored, null included.
	 */
	private String[] destinationColumns;
	private String[] pickListColumns;
	private String[] pickListDisplayColumns;
	private DataSet pickListDataSet;
	private String lookupDisplayColumn;

	public PickListDescriptor() {
	}


	/**
	* Returns the lookup display column name.
	*
	* @return the lookup display column name
	*/
	public final String getLookupDisplayColumn() {
		return lookupDisplayColumn;
	}

	/**
	* Returns the destination column names.
	*
	* @return A String array of destination column names
	*/
	public final String[] getDestinationColumns() {
		// The array itself is returned, not a copy, so a caller that changes its elements changes
		// this descriptor.
		return destinationColumns;
	}

	/**
	* Returns the pick list column names.
	*
	* @return A String array of pick list column names
	*/
	public final String[] getPickListColumns() {
		return pickListColumns;
	}

	/**
	* Returns the pick list display column names.
	*
	* @return A String array of pick list display column names
	*/
	public final String[] getPickListDisplayColumns() {
		return pickListDisplayColumns;
	}

	/**
	* Returns the pick list DataSet.
	*
	* @return the pick list DataSet
	*/
	public final DataSet getPickListDataSet() {
		return pickListDataSet;
	}

}
