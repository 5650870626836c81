package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.DataSetException;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  This class analyzes a SQL statement to provide unique columns
 *  It extracts table references and column references from the SQL
 *  statement and parses them into SQLElement objects.
 *   <P>
 *  It then queries the database meta data to determin the primarky key
 *  columns and the best row identifier (if one exists.)  Also if no
 *  columns are  specified in the query "*" is parsed into all columns
 *  that exist in the specified tables.
 *   <P>
 *  After parsing the sql it then checks to see if all columns required
 *  to build a unique row exist in the query, and finds all columns
 *  that currently exist in the query.
 *   <P>
 *  These routines can also be used to add columns to the query in
 *  order to uniquely identify a row.
 */

public class UniqueQueryAnalyzer extends MetaNameResolver {

  //
  // Analysis results
  //
  private boolean analysisValid;
  private Vector bestRowId;          // key columns not found in the query
  private Vector currentRowId; // best row id currently in query
  private Vector addedColumns, columnList; // added columns, all columns in query
  private Vector tableElements; // names of all tables
  private String queryText;    // modified query text
  private boolean labelsRenamed; // true once duplicate table labels were renamed
  private int bestRowIdIndex;
  private int columnCount;
  private ResultSetMetaData resultMetaData;

  private int sqlDialect = -1;

  /**
   * Check if database pads with trailing spaces and return
   * trimmed name.
   */
  private final String formatName(String name) {
    // sqlDialect is read from the database once and cached; -1 means not fetched yet. Only dialect
    // INTERBASE_DIALECT has trailing spaces trimmed from metadata names.
    if (sqlDialect == -1)
      sqlDialect = database.getSQLDialect();
    if (sqlDialect == RuntimeMetaData.INTERBASE_DIALECT)
      return JdbcProvider.trimTrailingSpaces(name);
    return name;
  }

  /*
   * boolean[] tableNameUnique
   *
   * true if a table named "Employee" appears in the sql only once.
   */
  private boolean[] tableNameUnique;

  //
  // Working variables
  //

  // temporary hash table of columns not fully qualified
  // mapped by column name.

  private Hashtable unqualifiedColumns;

  // mapping of columns to tables
  private Hashtable elementMap;

  /*
   * int[] buildColumnIndexes()
   */
  int[] buildColumnIndexes() {
    // The result follows the layout of getElements(true): added columns first, then the query
    // columns. So added columns map to 0..iAdded-1, and each current row id column maps to its
    // columnList position shifted by iAdded. Example: 2 added columns and a key column at
    // columnList index 3 give index 5.
    int iAdded = addedColumns != null ? addedColumns.size() : 0;
    int iUnique = currentRowId != null ? currentRowId.size() : 0;
    int[] result = new int[iAdded + iUnique];

    // create all the index that match added columns
    for (int i = 0; i < iAdded; ++i)
      result[i] = i;

    // now add the indexes that correspond to the unique columns
    for (int i = 0; i < iUnique; ++i)
      result[i + iAdded] =
          iAdded + columnList.indexOf(currentRowId.elementAt(i));

    return result;
  } // buildColumnIndexes()

  /*
   * SQLElement [] getElements()
   *
   * Builds an array of SQLElement objects that represents all the columns
   * in the analyzed statement.
   */
  public SQLElement[] getElements(boolean bAdded) {
    // create the array based on the number of columns
    int iAdded = bAdded && addedColumns != null ? addedColumns.size() : 0;
    // Added columns come before the query columns, the same order in which setBestRowId splices
    // them into the SELECT list.
    int iColumns = columnList != null ? columnList.size() : 0;
    SQLElement[] result = new SQLElement[iAdded + iColumns];

    // first add any columns that are required in the result.
    if (iAdded > 0) {
      addedColumns.copyInto(result);

      // now add in the normal columns
      for (int i = iAdded; i < result.length; ++i)
        result[i] = (SQLElement) columnList.elementAt(i - iAdded);
    }
    else if (iColumns > 0)
      columnList.copyInto(result);

    return result;
  }

  /*
   * Vector getColumnList()
   *
   * Same as getElements but returns a vector.
   */
  public Vector getColumnList() {
    return columnList;
  } // getColumnList()

  /*
   * boolean checkKeyCandidate( Vector kv, boolean bTest )
   *
   * Performs a simple test on a possible key candidate by verifying that
   * all columns in the key also exist in the query (i.e. may be updated)
   * returns true if the key is valid.  Also if we don't already have a
   * key than it copies the working array to the best key.
   */
  private boolean checkKeyCandidate(Vector kv, boolean bTest) {
    // Appends to tempKeyColumns, so it must be empty on entry. Returns true only when every column
    // of kv is in elementMap. On the first missing column the partial list is cleared. An empty kv
    // returns false and never becomes the candidate.
    int iCount = kv.size();
    SQLElement element;
    boolean bDone;

    // first check if we actually have a key to check
    if (iCount == 0)
      return false;

    // iterate through all the elements of the first table.
    // if all the columns are present in the query then it is valid
    for (int i = 0; i < iCount; ++i) {
      // if we don't find a column of the key set the key flag and
      // exit the loop.
      element = (SQLElement) kv.elementAt(i);
      if (!elementMap.containsKey(element)) {
        tempKeyColumns.removeAllElements();
        break;
      }

      tempKeyColumns.addElement(element);
    }

    // return true if we found columns to update, or false if we need
    // to check the next index.  If we have not yet stored a key (size()==0)
    // and this key is smaller than the current key set it as the key
    if (tempKeyColumns.size() > 0) {
      return true;
    }

    // if this is the first one or smallest one
    // store a copy of it as our candidate
    bDone = candidateKey.size() == 0;
    // When bTest is set, a failed key becomes the candidate if none is stored yet or if it has
    // fewer columns. The clone keeps it from being changed when the caller clears vIndex.
    if (bTest && (candidateKey.size() == 0 ||
                  candidateKey.size() > kv.size()))
      candidateKey = (Vector) kv.clone();

    return false;
  } // checkKeyCandidate()

  /*
   * boolean analyzeIndexes( String sCatalog, String sTable, String sSchema )
   *
   * Uses the jdbc index meta data to find unique indexes.
   * returns true if a valid key is found.
   */
  private boolean analyzeIndexes(String sCatalog, String sTable,
                                 String sSchema, SQLElement element) {
    ResultSet rs;

    // first thing try and get a list of indexes for the table
    try {
      // The arguments ask for unique indexes only, with approximate statistics allowed. If
      // metadata is unavailable, this method gives no key and leaves candidateKey alone.
      rs = database.getMetaData().getIndexInfo(sCatalog, sSchema, sTable,
                                               true, true);
    }
    catch (Exception ex) {
      return false;
    }

    // now cycle through all of the indexes looking for the smallest
    // unique index.  We can be lazy and do a forward only read since the
    // columns should come back in sorted order.
    boolean bTest = candidateKey.size() == 0;
    String sPrevious = null;
    String sIndexName = null, sColumn;
    Vector vIndex = new Vector(10, 5);
    SQLElement fullElement;
    try {

      // Rows are grouped by INDEX_NAME, and a group is checked only when the name changes. On the
      // first row vIndex is empty, so checkKeyCandidate returns false and sPrevious is simply set.
      while (rs.next()) {

        // put the index name in the previous so we can tell when we
        // are at a new index. Get the column name, if any
        sIndexName = formatName(rs.getString("INDEX_NAME"));
        sColumn = formatName(rs.getString("COLUMN_NAME"));
        if (sColumn == null || sColumn.length() == 0)
          continue;

        if (caseFolding)
          sColumn = foldCase(sColumn);

        // if we have switched to a new index then see if we finished with a
        // suitable key.  If we did break out of the loop.
        if (sPrevious != null && sPrevious.equals(sIndexName))
            ;

        else if (checkKeyCandidate(vIndex, bTest)) {
          rs.close();
          return true;
        }

        else {
          sPrevious = sIndexName;
          vIndex.removeAllElements();
        }

        fullElement = new SQLElement(sColumn);     // fully qualify it
        fullElement.copyPrefixFrom(element, true);
        vIndex.addElement(fullElement);
      } // while( rs.next() )

      // The last group has no following row to trigger its check, so it is checked here.
      rs.close();

      // check the last key
      return checkKeyCandidate(vIndex, bTest);
    }
    catch (SQLException ex) {
      ;
    }

    // we hit an error.  Set validity flag and return false
    tempKeyColumns.removeAllElements();
    if (bTest)
      candidateKey.removeAllElements();
    return false;
  } // analyzeIndexes()

  /*
   * boolean collectKeyColumns( ResultSet rs, SQLElement element, boolean bestRow )
   *
   * Reads the key columns of a primary key or best row identifier result
   * returns true if all key columns exist in the query.
   */
  private boolean collectKeyColumns(ResultSet rs, SQLElement element,
                                    boolean bestRow)
      throws SQLException {
    SQLElement kElement;
    boolean bTest = candidateKey.size() == 0, bQuery = true;
    String sColumn;
    // These are the JDBC COLUMN_NAME positions: column 2 of getBestRowIdentifier and column 4 of
    // getPrimaryKeys.
    int iColIndex = bestRow ? 2 : 4;

    // now iterate through the primary key and confirm that each column
    // exists in the query.  bQuery is set to false if any column is
    // is missing, but we collect the primary key names for use later.
    while (rs.next()) {
      sColumn = formatName(rs.getString(iColIndex));
      if (sColumn == null)
        continue;

      if (caseFolding)
        sColumn = foldCase(sColumn);

      kElement = new SQLElement(sColumn);
      // Best row columns whose PSEUDO_COLUMN (column 8) equals DatabaseMetaData.bestRowPseudo get
      // the flag false. All other columns get true.
      kElement.copyPrefixFrom(element, (bestRow ? rs.getShort(8) != DatabaseMetaData.bestRowPseudo : true));

      // collect the key as candidate if we don't have one yet
      if (bTest)
        candidateKey.addElement(kElement);

      // After one column is missing, reading continues so that candidateKey still receives the
      // complete key. Only the in-query list is abandoned.
      if (bQuery) {
        if (elementMap.containsKey(kElement))
          tempKeyColumns.addElement(kElement);
        else {
          bQuery = false;
          tempKeyColumns.removeAllElements();
        }
      }
    } // while( rs.next() )

    rs.close();

    // if a primary key existed in the query then set all the pending
    // columns and mark the key as valid.
    return bQuery && tempKeyColumns.size() > 0;
  } // collectKeyColumns()

  /*
   * boolean analyzePrimaryKey( String sCatalog, String sTable, String sSchema )
   *
   * Uses the Jdbc primary key meta data to find primary key
   * returns true if a valid key is found.
   */
  private boolean analyzePrimaryKey(String sCatalog, String sTable,
                                    String sSchema, SQLElement element) {

    // now iterate through the primary key and confirm that each column
    // exists in the query.  bQuery is set to false if any column is
    // is missing, but we collect the primary key names for use later.
    boolean bTest = candidateKey.size() == 0;
    try {
      return collectKeyColumns(
          database.getMetaData().getPrimaryKeys(sCatalog, sSchema, sTable),
          element, false);

    }
    catch (Exception ex) {
      ;
    }

    // if we hit an exception and we are supposed to test it we
    // can get rid of the partial list now
    tempKeyColumns.removeAllElements();
    if (bTest)
      candidateKey.removeAllElements();
    return false;
  } // analyzePrimaryKey()

  /*
   * boolean analyzeBestRowIdentifier( String sCatalog, String sTable, String sSchema )
   *
   * Uses the jdbc best row identifier data (if it exists) to find
   * the best unique index.
   * returns true if all best rows exist in the query
   */
  private boolean analyzeBestRowIdentifier(String sCatalog, String sTable,
                                           String sSchema, SQLElement element) {
    boolean bQuery = false;

    // now just iterate through the set of returned best row identifiers.  Again
    // mark it as a query if we had all the columns in the query, but collect
    // the complete list of best row identifiers for later use.
    try {
      database.getMetaData();
      bQuery = collectKeyColumns(
          database.getMetaData().getBestRowIdentifier(sCatalog, sSchema,
          sTable, DatabaseMetaData.bestRowTransaction, true), element, true);
    }
    catch (Exception ex) {
      // Any failure discards both partial lists, so the primary key check starts clean.
      candidateKey.removeAllElements();
      tempKeyColumns.removeAllElements();
    }

    // no key found: fall back to ROWID if the database supports it
    if ( !bQuery && candidateKey.size() == 0 &&
        database.getRuntimeMetaData().supportsFeature(RuntimeMetaData.IS_ORACLE_INDEX)) {
      candidateKey.removeAllElements();
      // ROWID becomes the candidate only, never a current key. bQuery stays false, so primary key
      // and index checks still run. If they also fail, ROWID ends up in bestRowId.
      SQLElement rowId = new SQLElement("ROWID");
      rowId.copyPrefixFrom( element, false );
      candidateKey.addElement(rowId);
    }

    return bQuery;
  }

  /*
   * void appendAll( Vector vTarget, Vector vSource )
   *
   * Copies all the elements from source to the end of the target
   */
  private void appendAll(Vector vTarget, Vector vSource) {
    int iCount = vSource.size();

    for (int i = 0; i < iCount; ++i)
      vTarget.addElement(vSource.elementAt(i));
  }

  // pending key columns found in the query, and the best candidate key
  private Vector tempKeyColumns, candidateKey;

  /*
   * void analyzeElement(  SQLElement element )
   *
   * This routine analyzes each table in the statement to find the best row identifier
   */
  private void analyzeElement(SQLElement element) {
    // Tables without a schema prefix are looked up under userName when the database uses schemas.
    String sCatalog = element.getPrefix2Name();
    String sSchema = element.getPrefixName();
    if (sSchema == null && database.usesSchemas())
      sSchema = userName;

    String sTable = element.getName();

    // try the three different methods of unique row identification
    // first look for best row identifiers
    if (analyzeBestRowIdentifier(sCatalog, sTable, sSchema, element)
        ||

        // then look for a primary key
        analyzePrimaryKey(sCatalog, sTable, sSchema, element)

        ||
        // if we are missing columns then
        // just try and use a non-null unique index
        analyzeIndexes(sCatalog, sTable, sSchema, element)
        )
      ;

    else {
      // something went wrong so flag the entire analysis as invalid
      analysisValid = false;

      // and use the candidate key as the best row id
      appendAll(bestRowId, candidateKey);
      candidateKey.removeAllElements();
      return;
    }

    // we found the list we are done if it is already in the query
    appendAll(currentRowId, tempKeyColumns);
    tempKeyColumns.removeAllElements();
    candidateKey.removeAllElements();
  } // analyzeElement()

  /*
   * private boolean needsCaseConversion()
   *
   * If the parsed SQL statement contains any lower case characters
   * than case folding is needed and our analysis of the result will
   * be invalid.
   */
  private boolean needsCaseConversion() {
    // The parser exists only after resolveTable.
    if (parser == null)
      resolveTable();
    return parser.isCaseFolded();
  } // needsCaseConversion

  /*
   * SQLElement getMappedElement( SQLElement element );
   *
   * For a given column return the table to which it belongs.
   */
  public SQLElement getMappedElement(SQLElement element) {
    return (SQLElement) elementMap.get(element);
  }

  private SQLElement findOrCreateElement(SQLElement element) {

    // An unqualified column has no table to match and yields null. A prefix matching no listed
    // table yields a new element that is not added to tableElements.
    if (element.getPrefixName() == null)
      return null;

    int iCount = tableElements.size();
    SQLElement item;
    for (int i = 0; i < iCount; ++i) {
      item = (SQLElement) tableElements.elementAt(i);
      if (element.matches(item, userName))
        return item;
    }

    return new SQLElement(element.getPrefixName(),
                          null, // there is no alias
                          element.getPrefix2Name(),
                          element.getPrefix3Name(),
                          null );
  } // findOrCreateElement()

  /*
   * Vector getAddedColumns()
   *
   * Only valid after calling setBestRowId.
   * Gets the vector of columns added to the originoal sql
   */
  public Vector getAddedColumns() {
    return addedColumns;
  } // getAddedColumns()

  /*
   * String getQueryText()
   *
   * Only useful after setBestRowId is called.  This just returns the new
   * SQL statement with the unique columns added.
   */
  String getQueryText() {
    return queryText;
  } // getQueryText()

  /*
   * String getDefaultSchemaName()
   *
   * Gets the schema name used for tables that are given without a
   * schema name.
   */
  public String getDefaultSchemaName() {
    return userName;
  } // getDefaultSchemaName()

  /*
   * void setBestRowId( Vector vUniqueColumns )
   *
   * This routine modifies the original statement to include the list of
   * unique columns as well as all columns in that table.
   */
  public void setBestRowId(Vector vUniqueColumns) {
    SqlToken pFrom, pSelect, pTemp;
    SQLElement element;

    // make sure we checked the query before we call set...
    if ( super.parser == null)
      resolveTable();

    int iCount = vUniqueColumns.size();
    // Only columns not already mapped are added. A duplicate in vUniqueColumns is skipped once its
    // first copy is mapped. Such a column needs a table prefix, because Hashtable.put rejects the
    // null returned for an unqualified one.
    addedColumns = new Vector(iCount, 1);

    // first add all the non-query columns to the result
    for (int i = 0; i < iCount; ++i) {
      element = (SQLElement) vUniqueColumns.elementAt(i);
      if (!elementMap.containsKey(element)) {
        addedColumns.addElement(element);
        SQLElement table = findOrCreateElement(element);
        elementMap.put(element, table);
      }
    }

    // now construct a new sql string
    // insert the new columns after the first token
    pSelect = super.parser.getFirstToken();
    pTemp = pSelect.getNext();

    // a token of type 12 stays in front of the new columns
    if (pTemp.getType() == 12) {
      pSelect = pTemp;
      pTemp = pSelect.getNext();
    }

    // now put new columns in
    iCount = addedColumns.size();
    for (int i = 0; i < iCount; ++i) {
      element = (SQLElement) addedColumns.elementAt(i);
      pSelect.setNext(new SqlToken(2, element));
      pSelect = pSelect.getNext();
      pSelect.setAlias(null);
    }

    // and line the from keyword up with the select columns
    pSelect.setNext(pTemp);

    // now expand each unqualified '*' into one entry per table
    pFrom = pTemp;
    while (pFrom.isColumn() && pFrom.getName().equals("*") &&
           pFrom.getPrefixName() == null) {

      // remember the token following the star
      pTemp = pFrom.getNext();

      Vector vElement = tableElements;
      iCount = vElement.size();
      for (int i = 0; i < iCount; ++i) {
        element = (SQLElement) vElement.elementAt(i);

        // just add '*'
        if (i > 0) {
          // The first table reuses the original star token. Each further table gets a new star
          // token, giving one qualified star per table.
          pFrom.setNext(new SqlToken(2, "*", null));
          pFrom = pFrom.getNext();
        }

        pFrom.setElement(element, false);
      }

      pFrom.setNext(pTemp);
      // Repeats while consecutive tokens are unqualified stars.
      pFrom = pTemp;
    }

    // only need to do the following if we used the vendor aliases, otherwise they
    // would be identical
    if (labelsRenamed == true) {
      pTemp = pFrom;

      // step past a token of type 7
      if (pTemp.getType() == 7)
        pTemp = pTemp.getNext();

      // now that we got that done we update all the aliases to make
      // doubly sure that they match.
      int iIndex = -1;
      // Type 8 tokens receive aliases from tableElements in order. There must be no more of them
      // than tables.
      while (pTemp != null && pTemp.getType() == 8) {
        pTemp.setAlias(((SQLElement) tableElements.elementAt(++iIndex)).
                                 getAlias());
        pTemp = pTemp.getNext();
      }
    }

    // finally build the sql
    queryText = super.parser.toSql( super.parser.getFirstToken(), false);
  } // setBestRowId()

  /*
   * Vector getBestRowId()
   *
   * Gets the key columns of the tables whose key was not found
   * completely in the SELECT statement.
   */
  public Vector getBestRowId() {
    return bestRowId;
  }

  /*
   * Vector getCurrentRowId()
   *
   * Gets the row identifiers that exist in the SELECT statement from
   * any of the requested tables.
   */
  public Vector getCurrentRowId() {
    return currentRowId;
  }

  // table names for default key representation
  String[] getKeyNames() {
    // Key names are built only for queries over two or more tables.
    if (tableElements == null)
      return null;

    int iCount = tableElements.size();
    if ( iCount <= 1 )
      return null;

    String[] names = new String[ iCount ];
    SQLElement element;

    for( int i = 0; i < iCount; ++i ) {
      element = (SQLElement)tableElements.elementAt( i );
      names[i] = element.toQuotedString( identifierQuote, false, true );
    }

    return names;
  }

  public String getSchemaName() {
    // A schema or table name is reported only for single-table queries.
    return tableElements != null && tableElements.size() == 1  ?
      ((SQLElement)tableElements.elementAt( 0 )).getPrefixName() : null;
  }

  public String getTableName() {
    return tableElements != null && tableElements.size() == 1 ?
       ((SQLElement)tableElements.elementAt( 0 )).getName() : null;
  }

  boolean isAnalysisValid() {
    return analysisValid;
  }

  /*
   * private void mapUnqualifiedColumns()
   *
   * Processes all unqualified columns by performing a getColumns() meta
   * data query on the element's table and mapping it to the column name
   * that exists in unqualifiedColumns.
   *
   * After this call succeeds all table columns will be mapped in the
   * elementMap field of this object.
   */
  private void mapUnqualifiedColumns() throws SQLException, DataSetException {
    Vector vElement = tableElements;
    int iElements = vElement.size();
    SQLElement columnElement, element;
    String sSchema;

    for (int i = 0; i < iElements; ++i) {
      element = (SQLElement) vElement.elementAt(i);

      // extract the schema from the user specified prefix,
      // or from the default schema if it is not set.
      String sTable = element.getName();
      sSchema = element.getPrefixName();
      if (sSchema == null && database.usesSchemas())
        sSchema = userName;

      // get a list of all the columns for a given table
      ResultSet rs = database.getMetaData().getColumns(
          null, sSchema, sTable, "%");
      // Metadata names go through the same trimming and case folding as query names, so the
      // hashtable lookup can match. Columns matching no listed table stay out of elementMap.
      while (rs.next()) {
        String sColumn = formatName(rs.getString(4));
        if (caseFolding)
          sColumn = foldCase(sColumn);

        // look for the column with the matching name
        columnElement = (SQLElement) unqualifiedColumns.get(sColumn);
        if (columnElement == null)
          continue;

        if (columnElement.getName() != null) {
          if (columnElement.getPrefixName() == null) {
            columnElement.setOwner(element);
            elementMap.put(columnElement, element);
          }
        }

      } // while( we gor columns )

      rs.close();
    } // for( i... each element )
  } // mapUnqualifiedColumns()

  /**
   * If we are not requesting a column list after select,
   * such as select * or select state from employee
   * then we want to derive the list from the ResultSetMetaData
   * rather than getColumns() so we have actual label name returned.
   */
  private void addColumnsFromResultSet() throws SQLException, DataSetException {
    // Called only for single-table queries with result metadata. Labels come from the result set,
    // so they match what the driver returns, and columnCount is replaced rather than added to.
    SQLElement element = (SQLElement) tableElements.elementAt(0);
    SQLElement columnElement;

    columnCount = resultMetaData.getColumnCount();

    for (int i = 0; i < columnCount; ++i) {
      String sColumn = getColumnLabel(i);

      if (caseFolding)
        sColumn = foldCase(sColumn);

      columnElement = new SQLElement(sColumn);
      columnElement.copyPrefixFrom(element, true);

      columnList.addElement(columnElement);
      elementMap.put(columnElement, element);
    }
  }

  /*
   * private void addAllColumns()
   *
   * Behaves similar to the hashtable version except that no hashed
   * column lookups are possible.
   */
  private void addAllColumns() throws SQLException, DataSetException {
    Vector vElement = tableElements;
    int iElements = vElement.size();
    SQLElement element;

    // Resolve duplicate label names first (if multiple tables returned )
    if (iElements > 1)
      renameDuplicateLabels();

    // we do the simple first, column indexes match result set.
    if (iElements == 1 && resultMetaData != null) {
      // Only one table, so result set column positions line up with columnList.
      addColumnsFromResultSet();
      return; // we've got everything we need for one
    }

    // otherwise we better iterate and get them all from
    // listed tables.
    int iIndex = 0;
    // iIndex accumulates, so each table's columns follow the previous table's columns.
    for (int i = 0; i < iElements; ++i)
      iIndex += addTableColumns((SQLElement) vElement.elementAt(i), iIndex);

  } // addAllColumns()

  /*
   * private void renameDuplicateLabels()
   *
   * Ensures that vendor aliases for field names across multiple tables
   * don't collide.
   */
  private void renameDuplicateLabels() {
    SQLElement element;
    String sLabel;
    int iDummy = 0;
    boolean bChecked;

    // new labels assigned
    labelsRenamed = true;

    // The last table is never renamed; earlier clashing tables are. Each clash renames table i to
    // "A" plus a counter shared by all tables, then rechecks, because the new label may itself
    // clash. Example: two tables labelled E give the first one A1.
    for (int i = 0; i < tableElements.size() - 1; ++i) {
      element = (SQLElement) tableElements.elementAt(i);

      // search for another label name that matches
      // and increment it until it is unique
      bChecked = false;
      while (bChecked == false) {
        bChecked = true;
        sLabel = element.getLabelName();
        for (int j = 0; j < tableElements.size(); ++j) {
          String sOther = ((SQLElement) tableElements.elementAt(j)).
              getLabelName();
          if (i == j || !sLabel.equals(sOther))
            continue;

          element.setLabelName("A".concat(String.valueOf(++iDummy)));
          bChecked = false;
          break;
        } // for( j ... )
      } // while ( bChecked == false )
    } // for( i... )
  } // renameDuplicateLabels()

  /*
   * private int addTableColumns( SQLElement element, int iIndex )
   *
   * Adds columns from one table. It returns the number of columns added.
   */
  private int addTableColumns(SQLElement element, int iIndex) throws
      SQLException, DataSetException {

    String sTable = element.getName();
    SQLElement columnElement;
    String sSchema = element.getPrefixName();
    String sColumn;
    int iAdded = iIndex;

    // extract the schema from the user specified prefix or from the
    // default schema if it is not set.
    if (sSchema == null && database.usesSchemas())
      sSchema = userName;

    ResultSet rs = database.getMetaData().getColumns(null, sSchema, sTable,
        "%");
    while (rs.next()) {
      // add in the column name to the list in order they appear
      // in the meta data (same as they exist in the database)
      sColumn = formatName(rs.getString(4));
      if (caseFolding)
        sColumn = foldCase(sColumn);
      columnElement = new SQLElement(sColumn);
      columnElement.copyPrefixFrom(element, true);
      // Inserting at iIndex keeps the columns at the position the star held.
      columnList.insertElementAt(columnElement, iIndex++);
      elementMap.put(columnElement, element);
    }

    rs.close();
    // add number of columns to the total
    int iCount = iIndex - iAdded;
    columnCount += iCount;

    return iCount;
  } // addTableColumns()

  private String getColumnLabel(int i) {
    // reset the number to 1 based since that is what
    // the database understands
    ++i;

    String sLabel = null;
    try {
      if (resultMetaData == null)
        return null;

      // Falls back to the column name when no label is reported. Missing metadata or an
      // SQLException yields null.
      sLabel = resultMetaData.getColumnLabel(i);
      if (sLabel == null)
        sLabel = resultMetaData.getColumnName(i);
    }
    catch (SQLException ex) {
      ;
    }

    return sLabel;
  } // getColumnLabel()

  /*
   * void analyzeColumns()
   *
   * Resolves the tables of the statement and maps every column
   * of the query to the table it belongs to.
   */
  public void analyzeColumns() throws SQLException, DataSetException {
    SQLElement columnElement;
    boolean bUnqualified;
    SQLElement element;

    // first resolve the table names, but there is no point continuing since
    // we need a table before we can do anything.
    if (resolveTable() != true) {
      analysisValid = false;
      return;
    }

    // now we need to start analyzing.  We will keep references  for all
    // of the columns in the select query so we can build the update sql later
    // also now is the time to initialize our hash table mappings that will help
    // for unqualified columns.
    bestRowIdIndex = 0;
    columnList = getColumns();
    tableElements = getTables();
    columnCount = columnList.size();

    markDuplicateTables();

    SQLElement oneTable = tableElements.size() == 1 ?
        (SQLElement) tableElements.elementAt(0) : null;

    bUnqualified = false;

    // indicates * was query only thing
    if (columnCount == 1) {
      // A lone unqualified star returns early. No unqualified map is built, and elementMap is
      // filled by addAllColumns.
      elementMap = new Hashtable(101);

      SQLElement colElement = (SQLElement) columnList.elementAt(0);

      if ("*".equals(colElement.getName()) && colElement.getPrefixName() == null) {
        columnList.removeElementAt(0);
        columnCount--;

        addAllColumns();
        return;
      }
    }

    // Sized about three times the column count to keep the tables sparse.
    unqualifiedColumns = new Hashtable(columnCount * 3 + 1);
    elementMap = new Hashtable(columnCount * 3 + 1);

    for (int i = 0; i < columnCount; ++i) {

      columnElement = (SQLElement) columnList.elementAt(i);
      if (columnElement == null || columnElement.getName() == null)
        continue;

      // check if this is a star thingie, if it is just add all columns
      if ("*".equals(columnElement.getName())) {
        // remove the entry from the result set
        columnList.removeElementAt(i);
        columnCount--;

        // now find the table this star corresponds to and add it's columns
        element = findOrCreateElement(columnElement);
        if (element == null)
          element = (SQLElement) tableElements.elementAt(0);

        // The star was removed and its table's columns inserted at i, so i skips them, and i--
        // cancels the loop increment. Example: [a, *, b] with a three-column table gives [a, c1,
        // c2, c3, b], and i becomes 4, pointing at b.
        i += addTableColumns(element, i);
        i--;
      } // star

      // if this is a single table query just put all unqualified
      // columns into the mapped list
      else if (oneTable != null) {
        columnElement.setOwner(oneTable);
        elementMap.put(columnElement, oneTable);
      }

      // if this column is for a tablename or no prefix of any form
      else if (columnElement.getPrefixName() == null) {
        // store an unqualified column that is waiting for matching table
        unqualifiedColumns.put(columnElement.getName(), columnElement);
        bUnqualified = true;
      }
      // if we know the table name for this column
      else {

        // update delete can't use aliases so resolve them
        element = findOrCreateElement(columnElement);

        // put it in the hashed list for mapping later
        elementMap.put(columnElement, element);
      }
    }

    // if we have unqualified columns then we continue with
    // hashing.
    if (bUnqualified == true)
      mapUnqualifiedColumns();

    // we no longer need unqualified references, so free them up.
    unqualifiedColumns = null;
  } //analyzeColumns

  private void markDuplicateTables() {
    int iCount = tableElements.size();
    tableNameUnique = new boolean[iCount];
    for (int i = 0; i < iCount; ++i)
      tableNameUnique[i] = true;

    SQLElement element, element2;
    for (int i = 0; i < iCount; ++i) {
      element = (SQLElement) tableElements.elementAt(i);

      // check against every later table, the earlier ones
      // were already compared against this one.
      for (int j = i + 1; j < iCount; ++j) {
        element2 = (SQLElement) tableElements.elementAt(j);
        // Names are compared case-insensitively, and both tables of a matching pair are marked
        // non-unique.
        if (element.getName().equalsIgnoreCase(element2.getName()))
          tableNameUnique[i] = tableNameUnique[j] = false;
      } // for( j.. remaining tables )
    } // for( i... each table )
  } // markDuplicateTables()

  /*
   * void analayzeQuery()
   *
   * After we have a valid result set we can analyze the table and
   * column list for more significant information about the table.
   */
  public void analyzeQuery() throws SQLException, DataSetException {
    // Reset on every call, because analyzeColumns and analyzeElement only ever clear it.
    analysisValid = true;

    // try and analyze the columns.
    try {
      analyzeColumns();
    }

    // if something happens to bomb here we will be just
    // as unsuccessful during the next stage so the columns
    // should be valid for analysis.
    catch (Exception ex) {
      // A failure while mapping columns leaves the key search nothing to work with, so the
      // analysis stops as invalid.
      analysisValid = false;
    }

    // if we have already determined the columns are not analyzable then
    // kick out now.
    if (analysisValid == false)
      return;

    // a statement that needs case conversion can't be analyzed
    if (needsCaseConversion()) {
      analysisValid = false;
      return;
    }

    // if nothing was parsed out of the string we are done
    if (columnList == null)
      return;

    // now we loop through each table and find row identifiers
    bestRowId = new Vector(10, 5);
    // Fresh result lists on each call. The two working lists exist only during this loop, and the
    // key checks rely on them being non-null.
    currentRowId = new Vector(10, 5);
    candidateKey = new Vector(10, 5);
    tempKeyColumns = new Vector(10, 5);
    for (int i = 0; i < tableElements.size(); ++i)
      analyzeElement((SQLElement) tableElements.elementAt(i));

    // free temporary objects
    candidateKey = null;
    tempKeyColumns = null;
  } //analyzeQuery

  // takes column labels from the given result set meta data
  UniqueQueryAnalyzer(Database db, String sql, ResultSetMetaData rsmd) {
    super(db, sql);
    // Result metadata supplies column labels when a single-table star is expanded.
    resultMetaData = rsmd;
  }

  public UniqueQueryAnalyzer(Database db, String sql) {
    super(db, sql);
  }

}
