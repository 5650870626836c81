/*
 * Event for a change to a data set, carrying a kind code and an affected row, where -1 means all
 * rows. dispatch passes it to onDataChanging, which may throw, and dispatchTo passes it to
 * onDataChanged.
 */
package com.borland.dx.dataset;

import com.borland.jb.util.DispatchableEvent;
import com.borland.jb.util.ExceptionDispatch;

import java.util.EventListener;

public class DataChangeEvent extends DispatchableEvent implements ExceptionDispatch {
    private int rowsAffected;
    private int eventId;
    public static final int CHANGE_KIND_6 = 6;
    public static final int CHANGE_KIND_5 = 5;
    public static final int DATA_CHANGED = 4;
    public static final int ROW_CHANGED = 3;
    public static final int ROW_DELETED = 2;
    public static final int ROW_ADDED = 1;

    public String toString() {
        return super.toString() + " " + this.eventId;
    }

    public final int getID() {
        return this.eventId;
    }

    public final int getRowAffected() {
        return this.rowsAffected;
    }

    public void dispatch(EventListener listener) throws Exception {
        ((DataChangeListener)listener).onDataChanging(this);
    }

    public void dispatchTo(EventListener listener) {
        ((DataChangeListener)listener).onDataChanged(this);
    }

    public DataChangeEvent(Object source, int id, int rowsAffected) {
        super(source);
        this.eventId = id;
        this.rowsAffected = rowsAffected;
    }

    /**
     * Passes -1 as the affected row, so isAllRows returns true.
     */
    public DataChangeEvent(Object source, int id) {
        this(source, id, -1);
    }

    public final boolean isAllRows() {
        return this.rowsAffected == -1;
    }
}
