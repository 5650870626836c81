/*
 * Keeps one value boxed in an Object beside its current type code, with a separate set type that
 * setters never change. Setters record a code and the boxed value. Readers convert on demand:
 * numeric, boolean and date readers go through number(), so a Number, Date or Boolean reads as any
 * numeric type. setAsVariant and setAsObject convert incoming values to a target type, parsing
 * strings through setFromString. equalsValue and compareTo treat both null codes as one null.
 */
package com.borland.dx.dataset;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Holds one value of any data type. Type codes: 0 unassigned null, 1 assigned null, 2 byte,
 * 3 short, 4 int, 5 long, 6 float, 7 double, 10 BigDecimal, 11 boolean, 12 InputStream, 13 Date,
 * 14 Time, 15 Timestamp, 16 String, 17 Object. The set type is the type the Variant was made for
 * and survives a null.
 */
public class Variant {
  public static final int INPUTSTREAM = 12;
  public static final int STRING = 16;
  public static final int OBJECT = 17;

  private int type;
  /**
   * Stays 0 with the no-argument constructor, so setAsVariant then copies values unconverted.
   */
  private int setType;
  private Object value;

  public Variant() {
  }

  public Variant(int setType) {
    this.setType = setType;
  }

  public final int getType() { return type; }
  public final int getSetType() { return setType; }
  /**
   * Both unassigned (0) and assigned (1) null count as null; any code from 2 up is a value.
   */
  public final boolean isNull() { return type <= 1; }

  public final void setNull(int nullType) {
    type = nullType;
    value = null;
  }
  public final void setNull() { setNull(1); }
  public final void setUnassignedNull() { setNull(0); }

  /**
   * Leaves setType alone, so a Variant keeps its set type through every assignment and null.
   */
  private void set(int t, Object v) {
    type = t;
    value = v;
  }

  public final void setByte(byte v) { set(2, Byte.valueOf(v)); }
  public final void setShort(short v) { set(3, Short.valueOf(v)); }
  public final void setInt(int v) { set(4, Integer.valueOf(v)); }
  public final void setLong(long v) { set(5, Long.valueOf(v)); }
  public final void setFloat(float v) { set(6, Float.valueOf(v)); }
  public final void setDouble(double v) { set(7, Double.valueOf(v)); }
  public final void setBigDecimal(BigDecimal v) { if (v == null) setNull(); else set(10, v); }
  public final void setBoolean(boolean v) { set(11, Boolean.valueOf(v)); }
  public final void setBoolean(Boolean v) { if (v == null) setNull(); else set(11, v); }
  public final void setInputStream(InputStream v) { if (v == null) setNull(); else set(INPUTSTREAM, v); }
  public final void setDate(Date v) { if (v == null) setNull(); else set(13, v); }
  public final void setDate(long millis) { set(13, new Date(millis)); }
  public final void setTime(Time v) { if (v == null) setNull(); else set(14, v); }
  public final void setTime(long millis) { set(14, new Time(millis)); }
  public final void setTimestamp(Timestamp v) { if (v == null) setNull(); else set(15, v); }
  public final void setTimestamp(long millis) { set(15, new Timestamp(millis)); }
  public final void setString(String v) { if (v == null) setNull(); else set(STRING, v); }
  public final void setObject(Object v) { if (v == null) setNull(); else set(OBJECT, v); }

  /**
   * setNanos replaces the fraction of a second taken from millis: millis 1500 with nanos 7 gives
   * one second plus 7 nanoseconds, not 1.5 seconds.
   */
  public final void setTimestampParts(long millis, int nanos) {
    Timestamp ts = new Timestamp(millis);
    ts.setNanos(nanos);
    set(15, ts);
  }

  /**
   * Copies the code and the reference, not setType; both Variants then share one value object.
   */
  public final void setVariant(Variant v) {
    set(v.type, v.value);
  }

  /**
   * Copies v converted to this Variant's set type; with no set type the value is copied as it is.
   */
  public final void setAsVariant(Variant v) {
    // A null keeps its own code, so an unassigned null stays 0 instead of becoming 1.
    if (v.isNull())
      setNull(v.type);
    else if (setType <= 1)
      setVariant(v);
    else
      setAsObject(v.value, setType);
  }

  /**
   * Stores o as type dataType: a String is parsed, a Number or Date is converted.
   */
  public final void setAsObject(Object o, int dataType) {
    if (o == null) {
      setNull();
      return;
    }
    // Strings bound for STRING or OBJECT are stored as they are; any other target parses them.
    if (o instanceof String && dataType != STRING && dataType != OBJECT) {
      setFromString(dataType, (String) o);
      return;
    }
    // A Date becomes its millis and a Boolean becomes 1 or 0, so Boolean.TRUE stored as type 7
    // reads 1.0.
    Number n = o instanceof java.util.Date ? Long.valueOf(((java.util.Date) o).getTime())
        : o instanceof Boolean ? Integer.valueOf(((Boolean) o).booleanValue() ? 1 : 0)
        : o instanceof Number ? (Number) o : null;
    // n may be null only for these three targets, whose cases use o itself.
    if (n == null && dataType != INPUTSTREAM && dataType != STRING && dataType != OBJECT)
      throw new VariantException(o.getClass().getName());
    switch (dataType) {
      case 2: setByte(n.byteValue()); break;
      case 3: setShort(n.shortValue()); break;
      case 4: setInt(n.intValue()); break;
      case 5: setLong(n.longValue()); break;
      case 6: setFloat(n.floatValue()); break;
      case 7: setDouble(n.doubleValue()); break;
      // Going through toString keeps the decimal form: Double 0.1 becomes BigDecimal 0.1, not its
      // binary expansion.
      case 10: setBigDecimal(n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString())); break;
      case 11: setBoolean(n.intValue() != 0); break;
      case INPUTSTREAM: setInputStream((InputStream) o); break;
      case 13: setDate(n.longValue()); break;
      case 14: setTime(n.longValue()); break;
      // A Timestamp is kept whole so its nanos survive; other values pass through millis.
      case 15:
        if (o instanceof Timestamp)
          setTimestamp((Timestamp) o);
        else
          setTimestamp(n.longValue());
        break;
      case STRING: setString(o.toString()); break;
      // Also taken for set types 0 and 1, and for any unknown code.
      default: setObject(o);
    }
  }

  /**
   * Parses s as a value of type dataType; a bad string throws.
   */
  public final void setFromString(int dataType, String s) {
    switch (dataType) {
      // Integer types are trimmed before parsing; Float.parseFloat and Double.parseDouble skip
      // surrounding whitespace themselves.
      case 2: setByte(Byte.parseByte(s.trim())); break;
      case 3: setShort(Short.parseShort(s.trim())); break;
      case 4: setInt(Integer.parseInt(s.trim())); break;
      case 5: setLong(Long.parseLong(s.trim())); break;
      case 6: setFloat(Float.parseFloat(s)); break;
      case 7: setDouble(Double.parseDouble(s)); break;
      case 10: setBigDecimal(new BigDecimal(s.trim())); break;
      // Any text other than "true" in any case gives false, so "yes" is stored as false without an
      // exception.
      case 11: setBoolean(Boolean.valueOf(s.trim()).booleanValue()); break;
      case 13: setDate(Date.valueOf(s.trim())); break;
      case 14: setTime(Time.valueOf(s.trim())); break;
      case 15: setTimestamp(Timestamp.valueOf(s.trim())); break;
      case STRING: setString(s); break;
      default: setObject(s);
    }
  }

  /**
   * A null value reads as 0, so getInt on a null returns 0; a String value throws with the string
   * as message.
   */
  private Number number() {
    if (value instanceof Number)
      return (Number) value;
    if (value instanceof java.util.Date)
      return Long.valueOf(((java.util.Date) value).getTime());
    if (value instanceof Boolean)
      return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
    if (value == null)
      return Integer.valueOf(0);
    throw new VariantException(String.valueOf(value));
  }

  public final byte getByte() { return number().byteValue(); }
  public final short getShort() { return number().shortValue(); }
  public final int getInt() { return number().intValue(); }
  public final long getLong() { return number().longValue(); }
  public final float getFloat() { return number().floatValue(); }
  public final double getDouble() { return number().doubleValue(); }
  public final int getAsInt() { return number().intValue(); }
  public final long getAsLong() { return number().longValue(); }
  public final double getAsDouble() { return number().doubleValue(); }
  /**
   * A non-Boolean value is true when nonzero: Long 2 reads true, a null reads false.
   */
  public final boolean getBoolean() { return value instanceof Boolean ? ((Boolean) value).booleanValue() : number().intValue() != 0; }
  /**
   * Unlike the numeric readers, a null gives null here rather than zero.
   */
  public final BigDecimal getBigDecimal() { return value == null ? null : value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(number().toString()); }
  public final InputStream getInputStream() { return (InputStream) value; }
  /**
   * A Timestamp value is not a java.sql.Date, so it is rebuilt from its millis.
   */
  public final Date getDate() { return value == null || value instanceof Date ? (Date) value : new Date(getLong()); }
  public final Time getTime() { return value == null || value instanceof Time ? (Time) value : new Time(getLong()); }
  public final Timestamp getTimestamp() { return value == null || value instanceof Timestamp ? (Timestamp) value : new Timestamp(getLong()); }
  public final Object getObject() { return value; }
  public final Object getAsObject() { return value; }

  /**
   * A null Variant reads as an empty string.
   */
  public final String getString() { return value == null ? "" : value.toString(); }

  public final boolean equalsValue(Variant v) {
    // Two nulls are equal whatever their codes.
    if (isNull() || v.isNull())
      return isNull() && v.isNull();
    // compareTo ignores scale, so 1.0 and 1.00 are equal here.
    if (value instanceof BigDecimal && v.value instanceof BigDecimal)
      return ((BigDecimal) value).compareTo((BigDecimal) v.value) == 0;
    // The codes must match, so Integer 1 and Long 1 are not equal.
    return type == v.type && value.equals(v.value);
  }

  /**
   * Orders two values of the same type; a null comes before any value.
   */
  public final int compareTo(Variant v) {
    // Each side counts 0 when null and 1 otherwise: a null against a value gives 0 - 1 = -1.
    if (isNull() || v.isNull())
      return (isNull() ? 0 : 1) - (v.isNull() ? 0 : 1);
    // Mixed Number classes compare as doubles: Integer 3 against Long 5 gives Double.compare(3.0,
    // 5.0) = -1.
    if (value instanceof Number && value.getClass() != v.value.getClass())
      return Double.compare(getDouble(), v.getDouble());
    return ((Comparable) value).compareTo(v.value);
  }

  /**
   * A null Variant prints as an empty string.
   */
  public String toString() {
    return getString();
  }
}
