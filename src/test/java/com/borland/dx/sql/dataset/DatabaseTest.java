package com.borland.dx.sql.dataset;

import static org.junit.Assert.assertEquals;

import com.borland.dx.dataset.StorageDataSet;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class DatabaseTest {

  private static String rows(Statement st) throws Exception {
    StringBuilder text = new StringBuilder();
    ResultSet rs = st.executeQuery("select ID, NAME from EMP order by ID");
    while (rs.next()) {
      text.append(rs.getInt(1)).append(rs.getString(2)).append(' ');
    }
    return text.toString().trim();
  }

  @Test
  public void loadedRowsAndTheirChangesGoBackToTheTable() throws Exception {
    Database db = new Database(new ConnectionDescriptor() {
      public String getConnectionURL() {
        return "jdbc:h2:mem:resolve;DB_CLOSE_DELAY=-1";
      }
    });
    Statement st = db.getJdbcConnection().createStatement();
    st.execute("create table EMP(ID int primary key, NAME varchar(20), SAL decimal(8,2))");
    st.execute("insert into EMP values (1, 'Ann', 10.5), (2, 'Bob', null), (3, 'Cy', 3)");

    StorageDataSet set = db.createDataSet(st.executeQuery("select * from EMP"));
    set.setTableName("EMP");
    set.open();
    assertEquals(3, set.getRowCount());
    set.setString(1, "Ada");
    set.post();
    set.setString(1, "Ava");
    set.post();
    set.moveToNext();
    set.saveRow();
    set.insert(true);
    set.setString(0, "4");
    set.setString(1, "Dee");
    set.post();
    db.resolve(set);
    assertEquals("1Ava 3Cy 4Dee", rows(st));

    set.moveToLast();
    set.setString(1, "Di");
    set.post();
    db.resolve(set);
    db.resolve(set);
    assertEquals("1Ava 3Cy 4Di", rows(st));
  }
}
