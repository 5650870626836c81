package com.borland.dx.dataset;

import com.borland.jb.util.FastStringBuffer;
import com.borland.jb.util.LocaleUtil;

import java.io.Serializable;
import java.util.Locale;

/**
 * Sort keys with per-key direction, case and nulls flags, a locale name and option bits. The
 * constructors map bit 1 to case insensitive and bit 2 to nulls last.
 */
public class SortDescriptor
    implements Serializable {

  private static final long serialVersionUID = 3L;
  private int options;
  private transient Locale locale;
  private String localeName;

  private String[] keys;
  private boolean caseInsensitive;

  /** false if ascending order; true means descending order. */
  private boolean[] descending;
  private boolean nullsLast;

  String indexName;

  /**
   * A unique sort whose last key is descending is rejected through failClosed.
   */
  final void validate() {
    if (isUnique() &&
        ( (descending != null) && (descending.length > 0) &&
         (descending[descending.length - 1] == true))) {
      DataSetException.failClosed();

    }
  }

  public final int getOptions()  {
    return this.options;
  }

  public final boolean isCollationStrict() {
    // Needs all of bits 0x2, 0x4 and 0x8; 0x2 is also the nulls-last bit. For example, options 0x6
    // gives false and 0xe gives true.
    return ((this.options & 0xe) == 14);
  }

  public final boolean isUnique()  {
    return (this.options & 0x10) != 0;
  }

  /** Option bit 0x80: the keys are required, as for a primary key. */
  public final boolean hasRequiredKeys() {
    return (this.options & 0x80) != 0;
  }

  /** Option bit 0x100: rows keep the order in which they were inserted. */
  public final boolean isSortAsInserted() {
    return (this.options & 0x100) != 0;
  }

  /** A unique or required-key sort has each stored row checked. */
  public final boolean requiresValidation() {
    return isUnique() || hasRequiredKeys();
  }



  /**
   * Built lazily from localeName because the field is transient. It stays null when no name is
   * set, unless matchesLocale has stored the default locale.
   */
  public final java.util.Locale getLocale() {
    if (locale == null &&
        localeName != null) {
        locale =  LocaleUtil.parseLocale(this.localeName);
    }
    return locale;
  }

  private final void appendFlag(FastStringBuffer buf, boolean val) {
    buf.appendChar(',');
    buf.appendString(val ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
  }

  /**
   * Format: keys joined by '|' with ":desc" on descending keys, then ",case,nulls,locale,name"
   * with the hex options appended directly after the name. For example, keys {A,B}, descending
   * {false,true}, flags false/true, locale en_US, name ix and options 2 give
   * "A|B:desc,false,true,en_US,ix2". The result is empty when keys is null.
   */
  public String toString() {
    FastStringBuffer buf = new FastStringBuffer();

    if (keys == null) {
      return "";
    }
    for (int x = 0, max = keys.length; x < max; x++) {
      if (x > 0) {
        buf.appendChar('|');
      }
      buf.appendString(keys[x]);
      if ( (descending != null) && (descending.length > x) &&
          (descending[x] == true)) {
        buf.appendString(":desc");
      }
    }
    appendFlag(buf, caseInsensitive);
    appendFlag(buf, nullsLast);
    buf.appendChar(',');
    buf.appendString(localeName);
    buf.appendChar(',');
    buf.appendString(indexName);
    buf.appendString(Integer.toHexString(this.options));
    return buf.toString();
  }

  /**
   * Key names are compared without regard to case.
   */
  static final boolean keysEqual(String[] index, String[] ds) {
    if (index.length == ds.length) {
      for (int x = 0; x < index.length; x++) {
        if (!index[x].equalsIgnoreCase(ds[x])) {
          return false;
        }
      }
    }
    return true;
  }

  // If IndexName values match, compare cannot be false due to descending order.

  /**
   * isEquivalent checks whether the provided SortDescriptor is the same as this one.
   *
   * @param sd The SortDescriptor to compare to.
   * @return true if the two indexDescriptor objects are the same.
   */
  public final boolean isEquivalent(SortDescriptor sd,java.util.Locale searchLocale) {
    // Matching index names decide equivalence before keys, directions, options or locale are
    // checked.
    if (sameIndexName(sd)) {
      return true;
    }
    if ( !directionsMatch(sd) || (getKeyCount() != sd.getKeyCount()) ||
        !optionsMatch(sd) || ( (keys == null) ? true : false) !=
        ( (sd.keys == null) ? true : false)) {
      return false;
    } //...... same number of keys? ascend/descend order match?

    if (keys == null) {
      return true;
    }
    if ( !keysEqual(keys, sd.keys)) {
      return false;
    }
    // Null and empty locale names count as the same.
    if ( ( (localeName == null) || (localeName.length() == 0)) &&
        ( (sd.localeName == null) || (sd.localeName.length() == 0))) {
      // localeName strings may be null or empty but logically equivalent
      return true;
    }

    // Identity check only; equal but distinct strings fall through to equals below.
    if (localeName == sd.localeName) {
      return true;
    }
    else if (localeName == null) { //......... && !(sd.localeName == null)
      // When one name is null, the other name is compared with that side's locale, or with the
      // default locale if none is set yet.
      return matchesLocale(sd.localeName); // match on this.defaultLocale
    }
    else if (sd.localeName == null) {
      return sd.matchesLocale(localeName); // match on sd.defaultLocale
    }
    return localeName.equals(sd.localeName);
  }

  /**
   * Stores the default locale in locale when none is set, so later getLocale calls return it.
   */
  private final boolean matchesLocale(String match) {
    if (locale == null) {
      locale = java.util.Locale.getDefault();
    }
    if ( !locale.toString().equals(match)) {
      return false;
    }
    return true;
  }

  /**
   * Only sd's options decide what is ignored, so a.isEquivalent(b) and b.isEquivalent(a) can
   * differ. Bit 0x20 drops nulls ordering and bits 0xe on both sides, bit 0x40 drops case, and
   * 0x60 itself is never compared. For example, this 0x3 against sd 0x60 matches.
   */
  private final boolean optionsMatch(SortDescriptor sd) {
    int i1 = this.options;
    int i2 = sd.options;
    boolean b1 = this.nullsLast;
    boolean b2 = sd.nullsLast;
    boolean bc1 = this.caseInsensitive;
    boolean bc2 = sd.caseInsensitive;

    if ( (i2 & 0x20) != 0) {
      // nulls ordering and strict collation flags are ignored
      b1 = b2 = false;
      i1 &= ~0xe;
      i2 &= ~0xe;

    }
    if ( (i2 & 0x40) != 0) {
      // case sensitivity is ignored
      bc1 = bc2 = false;
      i1 &= ~1;
      i2 &= ~1;

    }
    return
        b1 == b2 &&
        bc1 == bc2 &&
        (i1 & ~0x60) == (i2 &
        ~0x60);
  }

  /**
   * A null or empty direction array counts as all ascending, so null matches {false,false}.
   */
  private final boolean directionsMatch(SortDescriptor sd) {
    if (allDescending() && sd.allDescending()) {
      return true;
    }
    if (allAscending() && sd.allAscending()) {
      return true;
    }

    if ( ( (this.descending == null) ? true : false) !=
        ( (sd.descending == null) ? true : false)) {
      return false;
    }
    if (descending != null) {
      // A missing entry is ascending, so arrays of different lengths are compared as padded.
      for (int x = 0; x < Math.max(descending.length, sd.descending.length); x++) {
        if (isDescending(x) != sd.isDescending(x)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Null or empty names never match, not even each other.
   */
  final boolean sameIndexName(SortDescriptor sd) {
    if (indexName != null && sd.indexName != null
        && indexName.length() > 0 && sd.indexName.length() > 0) {
      return MatrixData.indexNamesMatch(indexName, sd.indexName);
    }
    return false;
  }

  public final boolean isEquivalentTo(SortDescriptor sd) {
    return isEquivalent(sd,null);
  }

  public final String getIndexName() {
    return indexName;
  }

  public final boolean isNullsLast() {

    return nullsLast;
  }

  public final String getLocaleName() {
    return localeName;
  }

  public final boolean isCaseInsensitive() {
    return caseInsensitive;
  }

  public final boolean[] getDescending() {
    return descending;
  }

  /**
   * A missing entry means ascending.
   */
  public final boolean isDescending(int index) {
    return (descending != null && index < descending.length) ?
        descending[index] : false;
  }

  private final boolean allAscending() {
    if (descending == null || descending.length < 1) {
      return true;
    }
    for (int x = 0; x < descending.length; x++) {
      if (descending[x] == true) {
        return false;
      }
    }
    return true;
  }

  /** check if all keys are specified as descending. */
  public final boolean allDescending() {
    // Null or empty means not all descending, while allAscending treats the same case as true.
    if (descending == null || descending.length < 1) {
      return false;
    }
    for (int x = 0; x < descending.length; x++) {
      if (descending[x] == false) {
        return false;
      }
    }
    return true;
  }

  public final String[] getKeys() {
    return keys;
  }

  public final int getKeyCount() {
    return (keys == null) ? 0 : keys.length;
  }

/**
   * Creates a copy of the supplied SortDescriptor.
   * <p>
   * @param sd  The SortDescriptor that is to be copied.
   */
  public SortDescriptor(SortDescriptor sd) {
    this(sd.indexName, sd.keys, sd.descending, sd.localeName, sd.options);
  }

  public SortDescriptor(String indexName) {
    this(indexName, new String[0], null, false, false, null);
  }

/**
   * Constructs a new <code>SortDescriptor</code> with the specified columns used as the sort keys.
   * Columns are sorted in ascending order by default.
   *
   * @param sortFields An array of column names that indicate each of the sort keys
   */
  public SortDescriptor(String[] sortFields) {
    this(sortFields, false, false);
  }

/**
   * Constructs a new <code>SortDescriptor</code> with the specified columns used as sort keys that
   * are either ascending or descending.
   *
   * @param sortFields An array of Strings corresponding to the columns used to sort the data
   *
   * @param isCaseInsensitive A boolean that makes case insensitive comparisons between data values
   * when set to true
   *
   * @param makeDescending A boolean that when true, indicates that columns should be sorted in a
   * descending order
   */
  public SortDescriptor(String[] sortFields, boolean isCaseInsensitive,
                        boolean makeDescending) {
    this(sortFields, isCaseInsensitive, makeDescending, null);
  }

  /**
   * Returns an array of the same length as fields, with every entry true.
   */
  static final boolean[] makeDescending(String[] fields) {
    boolean[] desc = new boolean[fields.length];
    for (int x = 0; x < fields.length; x++) {
      desc[x] = true;
    }
    return desc;
  }

/**
   * Constructs a new <code>SortDescriptor</code> with the specified columns used as sort keys. The
   * columns are indicated as ascending or descending and with case sensitivity either on or off.
   * There is also an option to identify the locale used to sort the columns.
   *
   * @param sortFields An array of <code>String</code> values indicating column names used for
   * sorting
   *
   * @param isCaseInsensitive A <code>boolean</code> flag indicating that the comparison
   * between data values is made either case sensitive (false) or not (true)
   *
   * @param makeDescending A <code>boolean</code> flag that when true, indicates that the
   * columns should be sorted in a descending order
   *
   * @param localeID <code>String</code> indicating the locale that is used in sorting
   */
  public SortDescriptor(String[] sortFields, boolean isCaseInsensitive,
                        boolean makeDescending, String localeID) {
    // The descending flags are set after this call, so the delegated constructor receives null.
    this( /*name*/null, sortFields,
           /* descendFlags */null,
           isCaseInsensitive, /* nullsLast */false, localeID);
    if (makeDescending) {
      this.descending = makeDescending(sortFields);
    }
  }

/**
   * Constructs a new <code>SortDescriptor</code> with the fields required to create a complete
   * sort descriptor for a StorageDataSet.
   *
   * @param name A String value identifying the name of this SortDescriptor.
   * @param fields An array of Strings that identify the columns of the
   *                sort's keys (ie: columns used to index and sort on).
   * @param descendingFields An boolean array in which each element
   *     indicates whether a corresponding column from the array of sort keys
   * should be used in sorting the records in ascending (false) or
   * descending (true) order.
   * @param isCaseInsensitive A boolean value indicating whether those columns
   *    that are used for sorting should be sensitive to the case of the values
   *    in the field in order to sort them correctly.  If isCaseInsensitive is
   *    true, then the sort is not case sensitive.
   * @param nullsLast A boolean value which indicates whether null values
   *    found in the sort column in this index should appear at the beginning
   *    or end of the index.  If nullsLast is true, then records containing
   *    null values in the index field appear at the end otherwise they are
   *    found at the beginning.
   *
   * @param locale A locale name used for sorting.
   */
  public SortDescriptor(String name, String[] fields,
                        boolean[] descendingFields,
                        boolean isCaseInsensitive, boolean nullsLast,
                        String locale) {
    this.indexName = name;
    this.keys = fields;
    this.caseInsensitive = isCaseInsensitive;
    this.descending = descendingFields;
    this.nullsLast = nullsLast;
    this.localeName = locale;

    // A null fields array becomes an empty array, so getKeyCount returns 0 rather than failing.
    if (fields == null) {
      this.keys = new String[0];
    }
    if (this.caseInsensitive) {
      this.options |= 1;
    }
    if (this.nullsLast) {
      this.options |= 2;
    }
  }

/**
   * Constructs a new <code>SortDescriptor</code> with the fields required to create a complete
   * sort descriptor for a <code>StorageDataSet</code>.
   *
   * @param indexName A <code>String</code> that identifies the name of the
   * <code>SortDescriptor</code>
   *
   * @param sortFields A one dimensional array of unique column names that will be
   * used for sorting the <code>DataSet</code>
   *
   * @param descendingFields A one dimensional array of <code>boolean</code> values
   * indicating whether the column to which the value's index in the array refers to, should be
   * sorted in lexicographic ascending or descending order
   *
   * @param localeID <code>String</code> naming the locale whose rules are used to
   * determine how to sort values in the columns
   *
   * @param options An integer that indicates whether the sort order of the fields
   * should be case sensitive
   */
  public SortDescriptor(String indexName, String[] sortFields,
                        boolean[] descendingFields, String localeID,
                        int options) {
    // The booleans are derived from options and the value is kept whole. For example, 0x13 gives
    // case insensitive, nulls last and unique.
    this.indexName = indexName;
    this.keys = sortFields;
    this.localeName = localeID;
    this.descending = descendingFields;
    if (sortFields == null) {
      this.keys = new String[0];
    }
    this.nullsLast =
        (options & 2) != 0;
    this.caseInsensitive =
        (options & 1) != 0;
    this.options = options;
  }

  /**
   * No keys, ascending and case sensitive.
   */
  SortDescriptor() {
    this( (String[]) null, false, false);
  }
}
