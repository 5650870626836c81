/*
 * Implements ColumnPaintListener with two empty callbacks, so a subclass overrides only the one it
 * needs.
 */
package com.borland.dx.dataset;

public class ColumnPaintAdapter implements ColumnPaintListener {
    public ColumnPaintAdapter() {
    }

    public void paintCell(DataSet dataset, Column column, int row, Variant value, CustomPaintSite cspSite) {
    }

    public void paintBackground(DataSet dataset, Column column, CustomPaintSite csSite) {
    }
}
