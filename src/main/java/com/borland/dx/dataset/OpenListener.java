package com.borland.dx.dataset;

import java.util.EventListener;

/**
* The OpenListener allows an external class to be notified when a
* DataSet is opened or closed.
*/
public interface OpenListener extends EventListener {

	/**
	* Called for an open or close operation on the dataset.
	* @param dataSet the dataset it is called on.
	*/
	void beforeOpen(DataSet dataSet);
	/**
	 * Every callback gets the dataset involved, so one listener can serve several datasets.
	 */
	void afterClose(DataSet dataSet);
	void afterOpen(DataSet dataSet);
	void beforeClose(DataSet dataSet);
}
