/*
 * Answers questions about the connected database's JDBC driver and product, and converts between
 * JDBC SQL types and DataSet column types. Each answer is computed lazily from DatabaseMetaData
 * and memoized in a per-index state byte. Boolean features and four int values share one index
 * space: supportsFeature and getIntValue call computeState when an index's valid bit is clear.
 * Several features derive from the dialect word that detectProduct builds from the connection URL
 * and product name. resetCache drops the driver metadata and every state not pinned through
 * setBoolValue or setIntValue, so the next query recomputes it; the static helpers turn
 * ResultSetMetaData into uniquely named Column objects.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnList;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class RuntimeMetaData {

    /**
     * Int results for indices from VALUE_BASE_INDEX upward, stored at index minus
     * VALUE_BASE_INDEX; e.g. the dialect word for index 17 lives in values[1].
     */
    private int[] values;
    /**
     * One byte per state index, combining VALID_BIT (already computed), TRUE_BIT (the boolean
     * answer) and CACHED_BIT (set explicitly, survives resetCache).
     */
    private byte[] states;
    /**
     * Kept as an int so that UNSET_QUOTE_CHAR can mark it as not yet fetched.
     */
    private int quoteChar;
    private static final int UNSET_QUOTE_CHAR = 0xffffff; // outside the range of a java char

    /**
     * Starts as the same interned constant as UNSET_USER_NAME, which getUserName compares by
     * reference.
     */
    private String userName  = "<DEF>";
    private static final String UNSET_USER_NAME = "<DEF>";

    protected DatabaseMetaData jdbcMetaData;
    protected Database database;

    private static final int DB2_NET_LEGACY_DIALECT = 0x2200;
    private static final int ORACLE_THIN_URL_DIALECT = 0x2100;
    private static final int BROKER_URL_DIALECT = 0x2000;
    /**
     * Clears the 0x1000 bit of the high byte, so paired dialects compare equal: DB2_DIALECT 0x3200
     * & 0xef00 gives 0x2200, and ORACLE_OCI_DIALECT 0x3100 gives 0x2100.
     */
    private static final int DIALECT_TYPE_MASK = 0xef00;
    private static final int ODBC_GENERIC_DIALECT = 0x1000;
    /**
     * Keeps only the top nibble, so all three ODBC dialects (0x1000, 0x1100, 0x1200) reduce to
     * 0x1000.
     */
    private static final int SUBTYPE_MASK = 0xf000;
    protected static final int LOW_BYTE_MASK = 0x00ff;
    protected static final int HIGH_BYTE_MASK = 0xff00;

    /**
     * Dialect codes occupy the high byte of the dialect word and leave the low byte zero; the
     * product codes below fit in that low byte.
     */
    public static final int DB2_DIALECT = 0x3200; // jdbc:db2:
    public static final int ORACLE_OCI_DIALECT = 0x3100; // Oracle OCI driver
    public static final int BRIDGE_DIALECT = 0x3000;
    public static final int DS_DIALECT = 0x2500; // data store
    public static final int SYBASE_DIALECT = 0x2400; // jdbc:sybase:Tds:
    public static final int INTERBASE_DIALECT = 0x2300; // jdbc:interbase:
    public static final int DB2_NET_DIALECT = 0x2200; // jdbc:db2://
    public static final int ORACLE_THIN_DIALECT = 0x2100; // Oracle Thin driver
    public static final int BROKER_DIALECT = 0x2000;
    public static final int SQO_ODBC_DIALECT = 0x1200; // SQO ODBC driver
    public static final int VSORAC_ODBC_DIALECT = 0x1100; // Interbase, Oracle and Sybase ODBC drivers
    public static final int ODBC_DIALECT = 0x1000; // JDBC-ODBC driver
    public static final int NO_DIALECT = 0x0000;

    public static final int NOT_SET = -1;

    public static final int DS_PRODUCT = 0x7;
    public static final int ODBC_PARADOX_PRODUCT = 0x6;
    public static final int ODBC_DBASE_PRODUCT = 0x5;
    public static final int DB2_PRODUCT = 0x4;
    public static final int SYBASE_PRODUCT = 0x3;
    public static final int ORACLE_PRODUCT = 0x2;
    public static final int INTERBASE_PRODUCT = 0x1;
    public static final int NO_PRODUCT = 0x0;

    private static final byte CACHED_BIT = 0x4;
    private static final byte TRUE_BIT = 0x2;
    private static final byte VALID_BIT = 0x1;
    private static final int STATE_COUNT = 20;
    private static final int STATE_LENGTH = 20;
    static final int QUOTE_STRING_INDEX = STATE_LENGTH - 1;  // 19
    /**
     * Index 17: the int slot holding dialect plus product, filled by detectProduct.
     */
    protected static final int DIALECT_INFO_INDEX = STATE_LENGTH - 3;
    static final int MAX_STATEMENTS_INDEX = STATE_LENGTH - 4;


    /**
     * Subtracted from STATE_COUNT in the constructor, giving room for the four int slots 16 to 19.
     */
    private static final int MAX_STATEMENTS_SLOT = 16;
    private static final int VALUE_BASE_INDEX  = STATE_LENGTH - 4;

    static final int SLOT_15 = STATE_LENGTH - 5;  // 15
    static final int SLOT_14 = STATE_LENGTH - 6;  // 14
    static final int IS_ORACLE_INDEX = STATE_LENGTH - 7;  // 13
    static final int SET_OBJECT_FOR_STRINGS_INDEX = STATE_LENGTH - 8;  // 12
    static final int STORES_MIXED_CASE_QUOTED_INDEX = STATE_LENGTH - 9;  // 11
    static final int STORES_MIXED_CASE_INDEX = STATE_LENGTH - 10;  // 10
    static final int STORES_LOWER_CASE_QUOTED_INDEX = STATE_LENGTH - 11;  // 9
    static final int STORES_UPPER_CASE_INDEX = STATE_LENGTH - 12;  // 8

    static final int DATA_TYPE_INDEX = STATE_LENGTH - 13;  // 7
    static final int STORES_LOWER_CASE_INDEX = STATE_LENGTH - 13;  // 7

    static final int SUPPORTS_TRANSACTIONS_INDEX = STATE_LENGTH - 14;  // 6
    static final int SET_OBJECT_FOR_BINARY_INDEX = STATE_LENGTH - 15;  // 5
    static final int SLOT_4 = STATE_LENGTH - 16;  // 4
    static final int STATEMENT_CACHE_INDEX = STATE_LENGTH - 17;  // 3
    static final int PAD_CHAR_STRINGS_INDEX = STATE_LENGTH - 18;  // 2

    static final int QUALIFY_COLUMN_NAMES_INDEX = STATE_LENGTH - 19;  // 1
    private static final int PRIVATE_SLOT_1 = STATE_LENGTH - 19;  // 1

    static final int IS_DB2_INDEX = STATE_LENGTH - 20;  // 0

    /**
     * Recomputes one index. It first resets the byte to VALID_BIT alone, which drops TRUE_BIT and
     * CACHED_BIT, then sets TRUE_BIT or writes values when its condition holds. Any Throwable from
     * the driver leaves the feature false, and indices without a case, such as 18, just become
     * valid and false.
     */
    private void computeState(int state) {
        states[state] = VALID_BIT;
        switch (state) {

          case IS_DB2_INDEX:
            // Matches both DB2 dialects, since the mask maps 0x3200 to 0x2200.
            if ((getIntValue(DIALECT_INFO_INDEX) & DIALECT_TYPE_MASK) == DB2_NET_LEGACY_DIALECT) {
                states[state] |= TRUE_BIT;
            }
            break;

          case QUALIFY_COLUMN_NAMES_INDEX: {
            int dialectInfo = getIntValue(DIALECT_INFO_INDEX);
            // True for broker or bridge dialects whose product is dBASE or Paradox; e.g. 0x2005
            // masks to 0x2000 and has low byte 5.
            if ((dialectInfo & DIALECT_TYPE_MASK) == BROKER_URL_DIALECT) {
                int subtype = (dialectInfo & LOW_BYTE_MASK);
                if (subtype == ODBC_DBASE_PRODUCT || subtype == ODBC_PARADOX_PRODUCT) {
                    states[state] |= TRUE_BIT;
                }
            }
            break;
          }

          case PAD_CHAR_STRINGS_INDEX:
            // Matches Oracle thin and OCI URLs alike, as 0x3100 masks to 0x2100.
            if ((getIntValue(DIALECT_INFO_INDEX) & DIALECT_TYPE_MASK) == ORACLE_THIN_URL_DIALECT) {
                states[state] |= TRUE_BIT;
            }
            break;

          case STATEMENT_CACHE_INDEX:
            // Reads the max-statements slot, computing it first if needed; a driver limit of 10 or
            // more enables the statement cache.
            if (getIntValue(MAX_STATEMENTS_INDEX) > 9) {
                states[state] |= TRUE_BIT;
            }
            break;

          case SLOT_4: // always true
            states[state] |= TRUE_BIT;
            break;

          case SET_OBJECT_FOR_BINARY_INDEX: // not ODBC
            // False for every ODBC variant and true for any other dialect, including NO_DIALECT.
            if ((getIntValue(DIALECT_INFO_INDEX) & SUBTYPE_MASK) !=
                ODBC_GENERIC_DIALECT) {
                states[state] |= TRUE_BIT;
            }
            break;

          case SUPPORTS_TRANSACTIONS_INDEX:
            try {
                if (getJdbcMetaData().supportsTransactions()) {
                    states[state] |= TRUE_BIT;
                }
            }
            catch (Throwable que) {}
            break;

          case STORES_LOWER_CASE_INDEX:
            try {
                if (getJdbcMetaData().storesLowerCaseIdentifiers()) {
                    states[state] |= TRUE_BIT;
                }
            }
            catch (Throwable que) {}
            break;

          case STORES_UPPER_CASE_INDEX:
            try {
                if (getJdbcMetaData().storesUpperCaseIdentifiers()) {
                    states[state] |= TRUE_BIT;
                }
            }
            catch (Throwable que) {}
            break;

          case STORES_LOWER_CASE_QUOTED_INDEX:
            try {
                if (getJdbcMetaData().storesLowerCaseQuotedIdentifiers()) {
                    states[state] |= TRUE_BIT;
                }
            }
            catch (Throwable que) {}
            break;

          case STORES_MIXED_CASE_INDEX:
            try {
                // Each supportsFeature call may compute its own index first. The result is true
                // only when the driver reports neither upper nor lower case storage and column
                // names need not be qualified.
                if (!supportsFeature(STORES_UPPER_CASE_INDEX)
                    && !supportsFeature(STORES_LOWER_CASE_INDEX) &&
                    !supportsFeature(QUALIFY_COLUMN_NAMES_INDEX)) {
                    states[state] |= TRUE_BIT; // means search all as given
                }
            }
            catch (Throwable que) {}
            break;

          case STORES_MIXED_CASE_QUOTED_INDEX:
            try {
                // The quoted-identifier counterpart of STORES_MIXED_CASE_INDEX, with the upper-case
                // check made directly against the driver.
                if (!getJdbcMetaData().storesUpperCaseQuotedIdentifiers() &&
                    !supportsFeature(STORES_LOWER_CASE_QUOTED_INDEX) &&
                    !supportsFeature(QUALIFY_COLUMN_NAMES_INDEX)) {
                    states[state] |= TRUE_BIT; // means search all as given
                }
            }
            catch (Throwable que) {}
            break;

          case SET_OBJECT_FOR_STRINGS_INDEX: {
            int dialectInfo = getIntValue(DIALECT_INFO_INDEX);
            // Needs both an Oracle product in the low byte and a thin, OCI, broker or bridge URL;
            // e.g. 0x2102 passes, while an Oracle product over ODBC, 0x1002, masks to 0 and does
            // not.
            if ((dialectInfo & LOW_BYTE_MASK) == ORACLE_PRODUCT) {
                int dialectType = dialectInfo & DIALECT_TYPE_MASK;
                if (dialectType == ORACLE_THIN_URL_DIALECT || dialectType == BROKER_URL_DIALECT) {
                    states[state] |= TRUE_BIT;
                }
            }
            break;
          }

          case IS_ORACLE_INDEX:
            if ((getIntValue(DIALECT_INFO_INDEX) & LOW_BYTE_MASK) == ORACLE_PRODUCT) {
                states[state] |= TRUE_BIT;
            }
            break;

          case SLOT_14:
            states[state] |= TRUE_BIT; // always true
            break;

          case SLOT_15:
            states[state] |= TRUE_BIT; // always true
            break;

          case MAX_STATEMENTS_INDEX:
            int maxStatements;
            try {
                maxStatements = getJdbcMetaData().
                    getMaxStatements();
                if (maxStatements < 1) { // 0 means unlimited, we take 1 anyway
                    maxStatements = 1;
                }
            }
            catch (Throwable que) {
                maxStatements = 1; // worst case limitation
            }
            // Stored in values[0], as 16 minus VALUE_BASE_INDEX is 0; the value is at least 1 on
            // every path.
            values[state - VALUE_BASE_INDEX] = maxStatements;
            break;

          case DIALECT_INFO_INDEX: // determine dialect
            // detectProduct writes values[1] itself, so only the state byte is set here.
            detectProduct();
            break;

          case QUOTE_STRING_INDEX:
            // Only the first character of the driver's quote string is kept; an empty string or a
            // space is stored as 0, meaning no quoting.
            char quote = 0;
            try {
                String quoteStr = getJdbcMetaData().getIdentifierQuoteString();
                if (quoteStr.length() > 0) {
                    quote = quoteStr.charAt(0);
                }
                if (quote == ' ') {
                    quote = 0;
                }
            }
            catch (Throwable que
                ) {
                quote = 0;
            }
            values[state - VALUE_BASE_INDEX] = quote;
            break;

          default:
            break;
        }
    }

    /**
     * Bytes carrying CACHED_BIT keep their value and validity; all others return to zero and are
     * recomputed on next access.
     */
    private void clearUncachedStates() {
        for (int i = 0; i < STATE_COUNT; i++) { // reset all states that are not cached
            if ( (states[i] & CACHED_BIT) == 0) {
                states[i] = 0;
            }
        }
    }

    /**
     * Only indices 16 to 19 have a values slot; a lower index would give a negative array index.
     */
    protected int getIntValue(int index) {
        if ( (states[index] & VALID_BIT) == 0) { // valid bit not set, need to compute
            computeState(index);
        }
        return values[index - VALUE_BASE_INDEX];
    }

    void setIntValue(int index, int value) { // overrides the detected value
        // CACHED_BIT keeps this override through resetCache, and VALID_BIT stops computeState from
        // replacing it.
        states[index] = CACHED_BIT | VALID_BIT; // updated states get cached...
        values[index - VALUE_BASE_INDEX] = value;
    }

    boolean supportsFeature(int state) {
        if ( (states[state] & VALID_BIT) == 0) { // valid bit not set, need to compute
            computeState(state);
        }
        return (states[state] & TRUE_BIT) != 0;
    }

    void setBoolValue(int state, boolean value) { // cache new value
        // Pins a boolean answer: CACHED_BIT survives resetCache, and VALID_BIT skips computation.
        states[state] = (byte) (CACHED_BIT | VALID_BIT | (value ? TRUE_BIT : 0));
    }

    /**
     * Builds the dialect word in two steps. The URL prefix picks a high-byte dialect code, the
     * database product name picks a low-byte product code, and their sum goes to values[1]. A
     * failure in either step falls back to NO_DIALECT or NO_PRODUCT.
     */
    private synchronized void detectProduct() {
        /* detect dialect to be used */
        int dialect;
        try {
            String url = getJdbcMetaData().getURL();
            if (url.startsWith("jdbc:borland:ds")) {
                dialect = DS_DIALECT;
            }
            else if (url.startsWith("jdbc:BorlandBridge:")) {
                dialect = BRIDGE_DIALECT;
            }
            else if (url.startsWith("jdbc:BorlandBroker:")) {
                dialect = BROKER_DIALECT;
            }
            else if (url.startsWith("jdbc:oracle:oci")) {
                dialect = ORACLE_OCI_DIALECT;
            }
            else if (url.startsWith("jdbc:oracle:thin:")) {
                dialect = ORACLE_THIN_DIALECT;
            }
            else if (url.startsWith("jdbc:db2://")) {
                // Tested before the shorter jdbc:db2: prefix, which would also match these URLs.
                dialect = DB2_NET_DIALECT;
            }
            else if (url.startsWith("jdbc:db2:")) {
                dialect = DB2_DIALECT;
            }
            else if (url.startsWith("jdbc:interbase:")) {
                dialect = INTERBASE_DIALECT;
            }
            else if (url.startsWith("jdbc:sybase:Tds:")) {
                dialect = SYBASE_DIALECT;
            }
            else if (url.startsWith("jdbc:odbc:")) {
                // detect which underlying ODBC driver is used
                String driver = getJdbcMetaData().getDriverName();
                // Takes the text after a 17-character prefix, the parenthesised DLL name; a driver
                // name shorter than 17 characters throws here and ends in NO_DIALECT through the
                // catch below.
                String odbcBridge = driver.substring(17); // text after the bridge name
                if (driver.substring(0, 17).equalsIgnoreCase("JDBC-ODBC Bridge ")) {
                    if (odbcBridge.equalsIgnoreCase("(iscdrv32.DLL)")
                        ||
                        odbcBridge.equalsIgnoreCase("(VSORAC32.DLL)")
                        ||
                        odbcBridge.equalsIgnoreCase("(vssyb32.DLL)")) {
                        dialect = VSORAC_ODBC_DIALECT;
                    }

                    else if (odbcBridge.equalsIgnoreCase("(SQO32_73.DLL)")) {
                        dialect = SQO_ODBC_DIALECT;
                    }

                    else {
                        dialect = ODBC_DIALECT; // generic ODBC
                    }
                }
                else {
                    dialect = NO_DIALECT;
                }
            }
            else {
                dialect = NO_DIALECT;
            }
        }
        catch (Throwable que) {
            dialect = NO_DIALECT;
        }

        /* detect product */
        int product;
        try {
            String prodStr = getJdbcMetaData().getDatabaseProductName();
            if (prodStr.equalsIgnoreCase("Interbase") ||
                prodStr.equalsIgnoreCase("INTRBASE")) {
                product = INTERBASE_PRODUCT;
            }
            else if (prodStr.equalsIgnoreCase("Oracle") || prodStr.equalsIgnoreCase("Oracle7")) {
                product = ORACLE_PRODUCT;
            }
            else if (prodStr.equalsIgnoreCase("DBASE")) {
                product = ODBC_DBASE_PRODUCT;
            }
            else if (prodStr.equalsIgnoreCase("PARADOX")) {
                product = ODBC_PARADOX_PRODUCT;
            }
            else if (prodStr.startsWith("DB2")) {
                product = DB2_PRODUCT;
            }
            else if (prodStr.length() < 6 || !prodStr.substring(0, 6).equalsIgnoreCase("SYBASE")) {
                if (dialect == DS_DIALECT) {
                    product = DS_PRODUCT;
                }
                else {
                    product = NO_PRODUCT;
                }
            }
            else {
                product = SYBASE_PRODUCT;
            }
        }
        catch (Throwable que) {
            product = NO_PRODUCT;
        }

        // Dialect codes have a zero low byte and product codes are at most 7, so the sum acts as a
        // bitwise or; e.g. 0x2100 + 2 = 0x2102 for Oracle thin.
        values[DIALECT_INFO_INDEX - VALUE_BASE_INDEX] = dialect + product; // combine fields
    }

    /**
     * Fetched once from the Database's connection and kept until resetCache clears it; an
     * SQLException is handed to DataSetException.failSql.
     */
    public final synchronized DatabaseMetaData getJdbcMetaData() {
        if (jdbcMetaData == null) { // initialize jdbcMetaData if needed
            Connection connection = database.getJdbcConnection();
            try {
                jdbcMetaData = connection.getMetaData();
            }
            catch (SQLException que) {
                DataSetException.failSql(que);
            }
        }
        return jdbcMetaData;
    }

    /**
     * Returns the cached user name.
     * @return user currently identified user
     */
    protected String getUserName() {
        // Reference comparison: only the untouched default matches, so a null stored after a
        // failed lookup is not retried until resetCache.
        if (userName == UNSET_USER_NAME) { // default value not reset
            try {
                userName = getJdbcMetaData().getUserName();
            }
            catch (Throwable que) {
                userName = null;
            }
        }
        return userName;
    }

    protected final char getIdentifierQuoteChar() {
        // The sentinel lies outside the char range, so no real quote character equals it.
        if (quoteChar == UNSET_QUOTE_CHAR) {
            quoteChar = 0;
            try {
                String quoteStr = getJdbcMetaData().getIdentifierQuoteString();
                if (quoteStr.length() > 0) {
                    quoteChar = quoteStr.charAt(0);
                }
                // A space from the driver means no quoting and is kept as 0.
                if (quoteChar == ' ') {
                    quoteChar = 0;
                }
            }
            catch (Throwable que) {
                quoteChar = 0;
            }
        }
        return (char) quoteChar;
    }

    /**
     * Maps a JDBC type to a DataSet type and returns it. When col is non-null, it also fills in
     * the type, scale, precision, alignment and original SQL type. Types without a case keep
     * STRING with alignment 35 and the given precision and scale.
     */
    static int applySqlType(Column col, int sqlType, int precision, int size, int scale) {
        int dataType = Variant.STRING;
        int dataAlignment = 35;

        // select data type, scale, precision and alignment for the JDBC SQL type
        switch (sqlType) {
          // Falls through into the character case, so a ROWID becomes a string with precision -1.
          case Types.ROWID:
            precision = -1;
          case Types.CHAR:
          case Types.VARCHAR:
            dataType = Variant.STRING;
            dataAlignment = 33;
            scale = -1;
            // A driver reporting no precision gets the display size instead; e.g. VARCHAR with
            // precision 0 and size 40 gives precision 40.
            if (precision == 0 && size > 0) {
                precision = size;
            }
            break;

          case Types.BIT:
            dataType = 11;
            scale = -1;
            precision = -1;
            break;
          case Types.TINYINT:
            dataType = 2;
            scale = -1;
            precision = -1;
            break;
          case Types.BIGINT:
            dataType = 5;
            scale = -1;
            precision = -1;
            break;

          // Falls through to BINARY; only fixed BINARY keeps the driver's precision.
          case Types.LONGVARBINARY:
          case Types.VARBINARY:
            precision = -1;
          case Types.BINARY:
            dataType = Variant.INPUTSTREAM;
            dataAlignment = 33;
            scale = -1;
            break;

          case Types.LONGVARCHAR:
            dataType = Variant.STRING;
            dataAlignment = 33;
            precision = -1;
            scale = -1;
            break;

          case Types.NUMERIC:
          case Types.DECIMAL:
            dataType = 10;
            // Both zero is taken as no declared size: precision becomes -1 and scale, after the
            // clamp below, 0. Any other negative scale also ends as 0.
            if (scale == 0 && precision == 0) {
                precision = -1;
                scale = -1;
            }
            if (scale < 0) {
                scale = 0;
            }
            break;

          case Types.INTEGER:
            dataType = 4;
            scale = -1;
            precision = -1;
            break;
          case Types.SMALLINT:
            dataType = 3;
            scale = -1;
            precision = -1;
            break;
          case Types.FLOAT:
          case Types.DOUBLE:
            dataType = 7;
            scale = -1;
            precision = -1;
            break;
          case Types.REAL:
            dataType = 6;
            scale = -1;
            precision = -1;
            break;

          case Types.DATE:
            dataType = 13;
            scale = -1;
            precision = -1;
            break;
          case Types.TIME:
            dataType = 14;
            scale = -1;
            precision = -1;
            break;
          case Types.TIMESTAMP:
            dataType = 15;
            scale = -1;
            precision = -1;
            break;

          case Types.OTHER:
          case Types.JAVA_OBJECT:
            dataType = Variant.OBJECT;
            scale = -1;
            precision = -1;
            break;

          default:
            break;
        }
        
        if (col != null) {
            col.setDataType(dataType);
            col.setScale(scale);
            col.setPrecision(precision);
            col.setAlignment(dataAlignment);
            col.setSqlType(sqlType);
        }
        
        return dataType;
    }

    /**
     * Converts a given JDBC SQL type into a DataSet data type.
     * Any unknown JDBC SQL type maps to the default data type.
     * @param sqlType a value for a given JDBC SQL type
     * @return data type corresponding to <code>sqlType</code>
     */
    public static int sqlTypeToDataType(int sqlType) {
        // Passes no column, so only the returned type matters; -1 fills the size arguments.
        return applySqlType(null, sqlType, -1, -1, -1);
    }
    
    
    /*
     * Converts a DataSet data type into a JDBC SQL type.
     */
    static int dataTypeToSqlType( int dataType) {
        // Roughly the inverse of applySqlType, but types that share a data type come back as one:
        // FLOAT becomes DOUBLE; CHAR, ROWID and LONGVARCHAR become VARCHAR; all binary types
        // become BINARY. Unknown data types go to DataSetException.failNoUpdate.
        switch( dataType) {
          case 2:
            return Types.TINYINT;
          case 3:
            return Types.SMALLINT;
          case 4:
            return Types.INTEGER;
          case 5:
            return Types.BIGINT;
          case 6:
            return Types.REAL;
          case 7:
            return Types.DOUBLE;
          case 10:
            return Types.NUMERIC;
          case 11:
            return Types.BIT;
          case Variant.INPUTSTREAM:
            return Types.BINARY;
          case 13:
            return Types.DATE;
          case 14:
            return Types.TIME;
          case 15:
            return Types.TIMESTAMP;
          case Variant.STRING:
            return Types.VARCHAR;
          case Variant.OBJECT:
            return Types.OTHER;
          default:
            // critical error
            DataSetException.failNoUpdate();
        }
        return 0;
    }

    protected static Column createColumn(  String name, String caption,
                                         int sqlType, int precision, int size, int scale,
                                         boolean searchable) {
        Column newColumn = new Column();  // we create a new Column object

        // map info that we fetched into the Column
        newColumn.setColumnName(name);
        // The same name serves as column name and server column name, while the caption is kept
        // apart.
        newColumn.setServerColumnName(name);
        newColumn.setCaption(caption);
        newColumn.setSearchable(searchable);

        applySqlType(newColumn, sqlType, precision, size, scale);

        return newColumn;
    }

    /**
     * Turns each result set column, counted from 1, into a Column whose name is unique within the
     * list. Option bit 0x10 asks the driver whether each column is searchable; otherwise columns
     * count as searchable unless they are LONGVARBINARY or LONGVARCHAR.
     */
    static Column[] buildColumns(Database database, int option, ResultSet resultSet) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        int dialect = database.getSQLDialect();
        // InterBase dialects name columns by their label instead of their column name.
        boolean useLabels =  (dialect & HIGH_BYTE_MASK) == INTERBASE_DIALECT;
        int columnCount = metaData.getColumnCount();

        ColumnList columns = new ColumnList(columnCount);

        for (int i = 1; i <= columnCount; i++) {
            boolean searchable = true;
            int sqlType = metaData.getColumnType(i);
            String baseName = metaData.getColumnName(i);
            String caption = baseName;
            try {
                caption = metaData.getColumnLabel(i);
            }
            catch (SQLException que) {}
            int precision = metaData.getPrecision(i);
            int size = metaData.getColumnDisplaySize(i);
            int scale = metaData.getScale(i);
            if ( sqlType == Types.LONGVARBINARY || sqlType == Types.LONGVARCHAR) {
                searchable = false;
            }
            else if ( (option & 0x10) != 0) {
                try {
                    searchable = metaData.isSearchable(i);
                }
                catch (SQLException que) {}
            }

            // for Oracle we convert an undefined NUMBER
            if ( scale == -127 && sqlType == Types.NUMERIC
                 && (dialect & HIGH_BYTE_MASK) == ORACLE_THIN_DIALECT) {
                sqlType = Types.DOUBLE;
                scale = 0;
                searchable = false;
            }

            String name = useLabels ? caption : baseName;
            if (name == null) {
                name = "";
            }
            int count = 1;
            int length = name.length();
            if (length == 0) {
                // The base becomes CALC_ with counter 2, so a second unnamed column turns into
                // CALC_2.
                name = "CALC_1"; // generate default name ...
                length = 5;
                count = 2;
            }
            // Appends an increasing counter to the original base until the name is free; e.g. a
            // second ID becomes ID1, and a third tries ID1 and then becomes ID2.
            while (columns.indexOf(name) != -1) { // make the name unique
                name = name.substring(0,length).concat(String.valueOf(count++));
            }
            columns.appendColumn(createColumn(name, caption, sqlType, precision, size, scale, searchable));
        }
        return columns.getColumnsArray();
    }

    /**
     * The driver metadata, user name and every state not pinned by a setter are fetched again on
     * next use, while quoteChar keeps its value.
     */
    protected void resetCache() {
        jdbcMetaData = null;
        userName = UNSET_USER_NAME;
        clearUncachedStates();  // clean all except cached ones
    }

    /**
     * Registers itself with the database; values gets four slots, for indices 16 to 19.
     */
    protected RuntimeMetaData(Database database) {
        quoteChar = UNSET_QUOTE_CHAR;
        this.database = database;
        database.setRuntimeMetaData(this);
        states = new byte[STATE_COUNT];
        values = new int[STATE_COUNT - MAX_STATEMENTS_SLOT];
    }

}
