/*
 * Adapter that hands every cell paint callback of the column it is registered on to
 * WorkSheet.paintDay31, so the sheet itself decides how those cells are painted.
 */
package seldeno;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnPaintAdapter;
import com.borland.dx.dataset.CustomPaintSite;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;

class WorkSheet_T31_columnPaintAdapter extends ColumnPaintAdapter {
  WorkSheet adaptee;

  WorkSheet_T31_columnPaintAdapter(WorkSheet adaptee) {
    this.adaptee = adaptee;
  }
  /**
   * Pure delegation: the data set, column, row, value and paint site reach the sheet unchanged.
   */
  public void paintCell(DataSet dataset, Column column, int row, Variant value, CustomPaintSite site) {
    adaptee.paintDay31(dataset, column, row, value, site);
  }
}
