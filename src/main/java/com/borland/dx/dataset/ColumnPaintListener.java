/*
 * Callbacks for painting: one per cell, given the row, value and paint site, and one for a
 * column's background.
 */
package com.borland.dx.dataset;

import java.util.EventListener;

public interface ColumnPaintListener extends EventListener {
    void paintCell(DataSet dataSet, Column column, int row, Variant value, CustomPaintSite site);

    void paintBackground(DataSet dataSet, Column column, CustomPaintSite site);
}
