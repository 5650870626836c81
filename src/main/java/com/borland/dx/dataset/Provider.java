package com.borland.dx.dataset;

import java.io.Serializable;

/**
* <p>The Provider class supplies rows to a StorageDataSet.</p>
*<p>Here are the abstract and implementation-optional methods that a subclass
* can override selectively:</p>
*<ul>
*<li>{@link #provideRows provideRows}</li>
*<li>{@link #isUpdatable isUpdatable}</li>
*<li>{@link #needsResolve needsResolve}</li>
*<li>{@link #prepareSet prepareSet}</li>
*<li>{@link #releaseSet releaseSet}</li>
*</ul>
*/
public abstract class Provider implements Designable, Serializable {

	private static final long serialVersionUID = 1L;

	private ReadWriteRow parameterRow;

	/**
	 * Every hook except provideRows has an empty or false default, so a subclass must implement
	 * only provideRows.
	 */
	public Provider() { }

	/**
	* Sets the parameter row to be used by the Provider.
	*/
	public void setParameterRow(ReadWriteRow parameterRow) {
		// The row is kept by reference, not copied, so later edits by the caller are seen by the
		// provider. Null is stored as is.
		this.parameterRow = parameterRow;
	}

	/**
	* Returns the ReadWriteRow that was previously set with setParameterRow.
	*
	* @return The parameter row to be used by the Provider.
	*/
	public ReadWriteRow getParameterRow() {
		return parameterRow;
	}


	/**
	* The default implementation returns false.
	*@return true if this Provider is updatable, false otherwise
	*/
	public boolean isUpdatable() { return false; }

	/**
	* Prepares the specified StorageDataSet. Note that this is used in
	* conjunction with {@link #releaseSet}. The default implementation does nothing.
	* @param result the StorageDataSet to prepare
	* @param refresh true if this is a refresh call.
	*/
	public void prepareSet(StorageDataSet result, boolean refresh) {}

	/**
	* Releases a StorageDataSet prepared by a previous call to prepareSet.
	* The default implementation does nothing.
	@param result The StorageDataSet that will be released.
	*@see #prepareSet
	*
	*/
	public void releaseSet(StorageDataSet result) {}

	/**
	* Returns true if this provider should be in charge of resolution for
	* rows from the specified dataset. The default implementation returns false.
	*
	* @param set the dataset to check for resolution need
	* @return true if this provider is responsible for resolving the rows.
	*/
	public boolean needsResolve(StorageDataSet set) { return false; }

	/**
	* Binds a StorageDataSet to a master link. The default implementation does nothing.
	*
	* @param set the StorageDataSet to affect.
	* @param link the MasterLinkDescriptor describing the master link.
	*/
	public void bindMaster(StorageDataSet set, MasterLinkDescriptor link) {}

	/**
	* Unbinds a StorageDataSet previously bound with <code>bindMaster</code>.
	* The default implementation does nothing.
	*
	* @param set the StorageDataSet referenced in a previous call to
	*  <code>bindMaster</code>.
	*/
	public void unbindMaster(StorageDataSet set) {}

	/**
	* This method retrieves rows into a StorageDataSet (set).
	*
	* @param set The set to fill up with rows.
	* @param refresh true if the rows should be refreshed.
	*
	*/
	abstract public void provideRows(StorageDataSet set, boolean refresh);
}
