package com.borland.dx.dataset;

import com.borland.jb.util.DispatchableEvent;

import java.util.EventListener;

/**
 * Carries a column or ordinal change to AccessListener instances. Ordinals default to -1 and the
 * reason defaults to EVENT_1 unless a constructor sets them.
 */
public class AccessEvent
    extends DispatchableEvent {
  private Column newColumn;
  private Column oldColumn;
  private Column dropColumn;
  private int newOrdinal;
  private int oldOrdinal;
  private int reason;
  private int id;
  public static final int EVENT_9 = 9;
  public static final int EVENT_8 = 8;
  public static final int EVENT_7 = 7;
  public static final int EVENT_6 = 6;
  public static final int EVENT_5 = 5;
  public static final int EVENT_4 = 4;
  public static final int EVENT_3 = 3;
  public static final int EVENT_2 = 2;
  public static final int EVENT_1 = 1;
  /**
   * EVENT_2_ALT and EVENT_1_ALT have the same values as EVENT_2 and EVENT_1, so a listener cannot
   * tell them apart by value.
   */
  public static final int EVENT_2_ALT = 2;
  public static final int EVENT_1_ALT = 1;

  /** The Column instance that was dropped, if any. */
  public Column getDropColumn() {
    return dropColumn;
  }

  /** The new Column instance, if any.
      @see #getOldColumn()
   */
  public Column getNewColumn() {
    return newColumn;
  }

  /** The old Column instance, if any.
      @see #getNewColumn()
   */
  public Column getOldColumn() {
    return oldColumn;
  }

  /** The new Column ordinal value, or -1 if not set. */
  public int getNewOrdinal() {
    return newOrdinal;
  }

  /** The old Column ordinal value, or -1 if not set. */
  public int getOldOrdinal() {
    return oldOrdinal;
  }

  public final int getReason() {
    return reason;
  }

  public final int getID() {
    return id;
  }

  /**
   * The listener must be an AccessListener, or the cast throws ClassCastException.
   */
  public void dispatchTo(EventListener listener) {
    ( (AccessListener) listener).accessChanged(this);
  }

  /**
   * Copies every field of sourceEvent under a new source. sourceEvent must not be null.
   */
  public AccessEvent(Object source, AccessEvent sourceEvent) {
    this(source, sourceEvent.id, sourceEvent.reason);
    oldOrdinal = sourceEvent.oldOrdinal;
    newOrdinal = sourceEvent.newOrdinal;
    dropColumn = sourceEvent.dropColumn;
    oldColumn = sourceEvent.oldColumn;
    newColumn = sourceEvent.newColumn;
  }

  public AccessEvent(Object source, int id, int reason,
                     Column oldColumn, Column newColumn) {
    this(source, id, reason);
    this.oldColumn = oldColumn;
    this.newColumn = newColumn;
  }

  public AccessEvent(Object source, int id, int reason,
                     int oldOrdinal, int newOrdinal) {
    this(source, id, reason);
    this.oldOrdinal = oldOrdinal;
    this.newOrdinal = newOrdinal;
  }

  /**
   * Creates an event carrying the dropped Column, which is returned by
   * the getDropColumn() method.
   * @see #getDropColumn()
   */
  public AccessEvent(Object source, int id, int reason, Column dropColumn) {
    this(source, id, reason);
    this.dropColumn = dropColumn;
  }

  public AccessEvent(Object source, int id, int reason) {
    this(source, id);
    this.reason = reason;
  }

  /**
   * All other constructors chain here, so unset ordinals stay -1, the value the getters report as
   * "not set".
   */
  public AccessEvent(Object source, int id) {
    super(source);
    this.id = id;
    reason = AccessEvent.EVENT_1;
    oldOrdinal = -1;
    newOrdinal = -1;
  }
}
