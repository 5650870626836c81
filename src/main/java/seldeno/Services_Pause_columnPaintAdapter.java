/*
 * Passes each cell paint of the break column on to Services.paintPause, which colours empty cells
 * red and updates the status line and the save button.
 */
package seldeno;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnPaintAdapter;
import com.borland.dx.dataset.CustomPaintSite;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;

class Services_Pause_columnPaintAdapter extends ColumnPaintAdapter {
  Services adaptee;

  Services_Pause_columnPaintAdapter(Services adaptee) {
    this.adaptee = adaptee;
  }

  public void paintCell(DataSet source, Column column, int row, Variant value, CustomPaintSite paintsite) {
    adaptee.paintPause(source, column, row, value, paintsite);
  }
}
