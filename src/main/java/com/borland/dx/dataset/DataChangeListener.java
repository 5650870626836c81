/*
 * Two callbacks for a data change: onDataChanging, which may throw a checked exception, and
 * onDataChanged, which cannot.
 */
package com.borland.dx.dataset;

import java.util.EventListener;

public interface DataChangeListener extends EventListener {
    void onDataChanging(DataChangeEvent dataChangeEvent) throws Exception;

    void onDataChanged(DataChangeEvent dataChangeEvent);
}
