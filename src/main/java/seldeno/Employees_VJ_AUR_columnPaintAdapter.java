package seldeno;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnPaintAdapter;
import com.borland.dx.dataset.CustomPaintSite;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;

/**
 * Keeps no state besides the Employees reference, and the look of the cell is decided entirely in
 * vjAURColumnPaint.
 */
class Employees_VJ_AUR_columnPaintAdapter extends ColumnPaintAdapter {
    Employees adaptee;
    Employees_VJ_AUR_columnPaintAdapter(Employees adaptee) {
        this.adaptee = adaptee;
    }
    public void paintCell(DataSet dataSet, Column column, int modelRow, Variant value, CustomPaintSite paintSite) {
        adaptee.vjAURColumnPaint(dataSet, column, modelRow, value, paintSite);
    }
}
