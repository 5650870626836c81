/*
 * Tests the JDBC dataset layer against in-memory H2 databases. Each test builds its own EMP table
 * through emp and works on it in one of four ways: loading rows into a StorageDataSet, driving an
 * insert or query statement directly, loading through a QueryProvider, or running a failing
 * background task. Results are checked by reading the table back with rows.
 */
package com.borland.dx.sql.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ProviderHelp;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;

public class DatabaseTest {

  /**
   * Joins the ID and NAME of every EMP row in ID order, with no gap between ID and name and one
   * space between rows. A null name is appended as the text null, and trim drops the final space,
   * so the fresh table gives 1Ann 2Bob 3Cy.
   */
  private static String rows(Statement st) throws Exception {
    StringBuilder text = new StringBuilder();
    ResultSet rs = st.executeQuery("select ID, NAME from EMP order by ID");
    while (rs.next()) {
      text.append(rs.getInt(1)).append(rs.getString(2)).append(' ');
    }
    return text.toString().trim();
  }

  /** An in-memory database of the given name with the table EMP of three rows. */
  private static Database emp(String name) throws Exception {
    Database db = new Database(new ConnectionDescriptor() {
      public String getConnectionURL() {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after connections close. Each
        // test passes its own name, so the tests never share an EMP table.
        return "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
      }
    });
    Statement st = db.getJdbcConnection().createStatement();
    st.execute("create table EMP(ID int primary key, NAME varchar(20), SAL decimal(8,2))");
    // Bob's SAL is null, so the loaded data already holds a null value.
    st.execute("insert into EMP values (1, 'Ann', 10.5), (2, 'Bob', null), (3, 'Cy', 3)");
    return db;
  }

  @Test
  public void loadedRowsAndTheirChangesGoBackToTheTable() throws Exception {
    Database db = emp("resolve");
    Statement st = db.getJdbcConnection().createStatement();

    StorageDataSet set = db.createDataSet(st.executeQuery("select * from EMP"));
    // Without a table name, resolve has nothing to write to; the next test shows that resolve then
    // throws.
    set.setTableName("EMP");
    set.open();
    assertEquals(3, set.getRowCount());
    // Column 1 is NAME. Two posts on the same row leave only the last value, Ava, to reach the
    // table.
    set.setString(1, "Ada");
    set.post();
    set.setString(1, "Ava");
    set.post();
    set.moveToNext();
    set.saveRow();
    set.insert(true);
    // ID is given as text, and the dataset converts it to the column's type.
    set.setString(0, "4");
    set.setString(1, "Dee");
    set.post();
    db.resolve(set);
    // The expected text has no row 2 after the saveRow and insert(true) steps above.
    assertEquals("1Ava 3Cy 4Dee", rows(st));

    set.moveToLast();
    set.setString(1, "Di");
    set.post();
    db.resolve(set);
    // A second resolve with no new edits must leave the table as the first one wrote it.
    db.resolve(set);
    assertEquals("1Ava 3Cy 4Di", rows(st));
  }

  @Test
  public void changesGoBackOnceTheTableIsNamedByItsColumns() throws Exception {
    Database db = emp("named");
    Statement st = db.getJdbcConnection().createStatement();
    StorageDataSet set = db.createDataSet(st.executeQuery("select * from EMP"));
    set.open();
    set.setString(1, "Ada");
    set.post();
    try {
      db.resolve(set);
      fail("resolved without a table name");
    }
    catch (DataSetException e) {}
    // Naming the table on every column stands in for setTableName on the dataset. Column 0 (ID) is
    // then marked as row id.
    for (int i = 0; i < 3; i++) {
      set.getColumn(i).setTableName("EMP");
      set.getColumn(i).setSchemaName("");
    }
    set.getColumn(0).setRowId(true);
    db.resolve(set);
    assertEquals("1Ada 2Bob 3Cy", rows(st));
  }

  @Test
  public void insertsWithNullValuesAndTheTimeoutGiven() throws Exception {
    Database db = emp("insert");
    Statement st = db.getJdbcConnection().createStatement();
    StorageDataSet set = db.createDataSet(st.executeQuery("select * from EMP"));
    InsertStatement insert = new InsertStatement(db, 7, null);
    insert.setup(set, 1, null, 0);
    Variant[] values = set.createVariants();
    for (int id = 4; id <= 5; id++) {
      // Each pass resets the statement and adds the three columns again before inserting the next
      // row.
      insert.reset();
      for (int i = 0; i < 3; i++) {
        insert.addColumn(set.getColumn(i), ParamStatement.FLAG_ORIGINAL);
      }
      values[0].setInt(id);
      // Row 5 gets a null NAME, which rows prints as 5null.
      values[1].setString(id == 4 ? "Dee" : null);
      values[2].setNull();
      insert.insert("EMP", values);
      assertEquals(1, insert.executeUpdate());
    }
    assertEquals("1Ann 2Bob 3Cy 4Dee 5null", rows(st));
    assertEquals(7, insert.statement.getQueryTimeout());
  }

  @Test
  public void queryDataSetLoadsItsDescriptorsQuery() throws Exception {
    QueryDescriptor query = new QueryDescriptor(emp("query"), "select ID, NAME from EMP order by ID");
    query.setLoadOption(4);
    QueryProvider provider = new QueryProvider();
    provider.setQuery(query);
    provider.setLoadAsInserted(true);
    provider.setLoadAsInserted(false);
    QueryDataSet set = new QueryDataSet();
    set.setProvider(provider);
    set.open();
    assertEquals("Ann", set.getString(1));
    assertFalse(ProviderHelp.hasChanges(set));
    try {
      // The fail message states the expectation: while rows remain to load, the provider refuses
      // to let the connection close.
      provider.connectionClosing(null);
      fail("the database may close while rows remain to load");
    }
    catch (DataSetException e) {}
  }

  @Test
  public void unnamedParametersTakeEachRowsValues() throws Exception {
    Database db = emp("params");
    Statement st = db.getJdbcConnection().createStatement();
    DataRow id = new DataRow(db.createDataSet(st.executeQuery("select ID from EMP")));
    id.setString("ID", "2");
    DataRow name = new DataRow(db.createDataSet(st.executeQuery("select NAME from EMP")));
    name.setString("NAME", "Bob");
    QueryStatement query = new QueryStatement();
    // The rows fill the ? markers in order: the ID from the first row, the NAME from the second.
    // Only row 2 Bob matches, so the count is 1.
    query.initialize(db, "select count(*) from EMP where ID = ? and NAME = ?", null, new ReadWriteRow[] {id, name});
    ResultSet rs = query.executeQuery();
    rs.next();
    assertEquals(1, rs.getInt(1));
  }

  /**
   * The timeout turns a hang into a failure. Because the test declares throws Exception,
   * awaitCompletion may return or throw and the test still passes; only blocking fails it.
   */
  @Test(timeout = 20000)
  public void waitingForALoadThatFailedEnds() throws Exception {
    TaskRunner runner = new TaskRunner(() -> {
      throw new SQLException("connection lost");
    });
    runner.start();
    runner.join();
    runner.awaitCompletion();
  }
}
