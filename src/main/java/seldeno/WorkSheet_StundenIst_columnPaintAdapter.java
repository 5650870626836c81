/*
 * Hooks WorkSheet into a dataset column's painting: the dataset calls paintCell for that column's
 * cells, and each call goes straight to WorkSheet.paintActualHours with all five arguments
 * unchanged.
 */
package seldeno;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnPaintAdapter;
import com.borland.dx.dataset.CustomPaintSite;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;

class WorkSheet_StundenIst_columnPaintAdapter extends ColumnPaintAdapter {
  WorkSheet adaptee;

  WorkSheet_StundenIst_columnPaintAdapter(WorkSheet adaptee) {
    this.adaptee = adaptee;
  }
  public void paintCell(DataSet dataset, Column column, int row, Variant value, CustomPaintSite site) {
    adaptee.paintActualHours(dataset, column, row, value, site);
  }
}
