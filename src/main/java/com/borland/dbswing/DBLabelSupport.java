package com.borland.dbswing;

import com.borland.dx.dataset.ColumnAware;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The <code>DBLabelSupport</code> class is an helper class allowing
 * <code>DBLabel</code> to hold an Icon component picked from an
 * open <code>DataSet</code> column.
 *
 */
public class DBLabelSupport extends DBColumnAwareSupport implements Serializable {
  String columnNameIcon;
  int iconColumnIndex = -1;

  /**
   * Creates a new <code>DBLabelSupport</code> instance with a default
   * state based on the given <code>ColumnAware</code> instance.
   *
   */
  public DBLabelSupport(ColumnAware owner) {
    super(owner);
  }

  /**
   * Sets the name of the <code>DataSet</code> column used to lookup images
   * to display. This column must contain input stream or object data.
   *
   */
  public void setColumnNameIcon(String colName) {
    // A null current name always takes this branch, even when colName is also null, so nameChanged
    // is set and the columns are resolved again.
    if (columnNameIcon == null || ! columnNameIcon.equals(colName)) {
      columnNameIcon = colName;
      nameChanged = true;
      // Before the first resolveColumn call only the name is stored; resolving waits until the
      // support is marked active.
      if(active)
        resolveColumn();
    }
  }

  /**
   * Returns the name of the <code>DataSet</code> column used to look up images
   * to display.
   *
   */
  public String getColumnNameIcon() {
    return columnNameIcon;
  }

  /**
   * Opens the <code>DataSet</code> if needed and resolves the ordinals of
   * the text column and of the icon column.
   */
  protected void resolveColumn() {
    // Marked active first, so later setColumnNameIcon calls resolve at once even if this call
    // returns early.
    active = true;
    if(!needsResolve && ! nameChanged)
      return;

    // The data set is opened only on a pending needsResolve, not on a name change alone.
    if(needsResolve && dataSet != null) {
      try {
        if(! dataSet.isOpen())
          dataSet.open();
      } catch(DataSetException exc) {
        // After a failure neither column is usable and needsResolve is cleared, so hasValidColumn
        // stays false until something requests resolving again.
        columnOrdinal = -1;
        iconColumnIndex = -1;
        needsResolve = false;
        DBExceptionHandler.handleException(dataSet, exc);
        return;
      }
    }

    if(needsResolve || nameChanged) {
      columnOrdinal = -1;
      iconColumnIndex = -1;
      if(dataSet != null) {
        if(columnName != null) {
          try {
            columnOrdinal = dataSet.getColumnByName(columnName).getOrdinal();
          } catch(DataSetException e) {
            // nameChanged is cleared but needsResolve is kept, and the icon column is left at -1
            // from the reset above.
            nameChanged = false;
            DBExceptionHandler.handleException(dataSet, e);
            return;
          }
        }
        if(columnNameIcon != null) {
          try {
            iconColumnIndex = dataSet.getColumnByName(columnNameIcon).getOrdinal();
            // Only types 12 and 17 are accepted, the two getIcon can read. The
            // IllegalArgumentException is not a DataSetException, so it leaves this method
            // uncaught.
            if(dataSet.getColumnByName(columnNameIcon).getDataType() != Variant.INPUTSTREAM &&
               dataSet.getColumnByName(columnNameIcon).getDataType() != Variant.OBJECT )
              throw new IllegalArgumentException(Res.invalidIconColumnType);
          } catch(DataSetException e) {
            // nameChanged stays set here, so the next resolveColumn call looks the names up again.
            needsResolve = false;
            DBExceptionHandler.handleException(dataSet, e);
            return;
          }
        }
      }
      nameChanged = false;
    }
    needsResolve = false;
  }

  public boolean hasValidColumn() {
    // True when either column resolved, so callers that need the icon column must also test
    // iconColumnIndex.
    return dataSet != null && dataSet.isOpen() && (columnOrdinal != -1 || iconColumnIndex != -1);
  }

  /**
   * Sets an image as data for the icon column of the current row.
   *
   */
  public void setIconData(InputStream data) {
    try {
      if(hasValidColumn() && iconColumnIndex != -1)
        dataSet.setInputStream(iconColumnIndex, new ByteArrayInputStream(DBUtilities.readAvailable(data)));
    } catch(DataSetException exc) {
      DBExceptionHandler.handleException(dataSet, exc);
    }
  }

  /**
   * Loads an Icon object from the icon column: either an image read from
   * the stored stream, or a stored Image or Icon object.
   *
   */
  public Icon getIcon() {
    Image imgBmp;
    byte data[];
    try {
      if(hasValidColumn() && iconColumnIndex != -1) {
        Variant v = new Variant();
        // The value is fetched by column name; iconColumnIndex only gates the call.
        dataSet.setVariantByName(columnNameIcon, v);
        if(v.getType() == Variant.INPUTSTREAM) {
          InputStream ld = v.getInputStream();
          // Rewinds to the stream's mark so a stream consumed by an earlier call is read again.
          ld.reset();
          // A bitmap decoder is tried first; other image data falls back to ImageIcon(byte[]).
          imgBmp = DBUtilities.readBmp(ld);

          if(imgBmp != null)
            return new ImageIcon(imgBmp);

          data = DBUtilities.readAvailable(ld);
          if(data == null)
            return null;
          return new ImageIcon(data);
        } else if(v.getType() == Variant.OBJECT) {
          Object o = v.getObject();
          // A stored Image is wrapped and a stored Icon is returned unchanged; any other object
          // yields null.
          if(o instanceof Image)
            return new ImageIcon((Image)o);
          else if(o instanceof Icon)
            return (Icon)o;
        }
      }
    } catch(Exception exc) {
      // Any failure, including one from reset, is reported and turns into a null icon.
      DBExceptionHandler.handleException(dataSet, exc);
    }
    return null;
  }
}
