/*
 * ListQueryResult serves rows from a list, using a cursor that starts before the first row. export
 * wraps it with RemoteQueryResultImpl.wrap and exports it through a RemoteObject, so every call in
 * the tests goes through an RMI stub. After each test, unexport removes what the server exported,
 * so no stub outlives its test.
 */
package com.intellij.jpa.remote.impl;

import com.intellij.database.remote.jdbc.RemoteClob;
import com.intellij.execution.rmi.RemoteObject;
import com.intellij.jpa.remote.RemoteQueryResult;

import java.rmi.NoSuchObjectException;
import java.sql.SQLException;
import java.util.List;
import javax.sql.rowset.serial.SerialClob;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The console's query result, exported over RMI on loopback and read through its stub.
 */
class RemoteQueryResultImplTest {
  private final RemoteObject myServer = new RemoteObject();

  static final class ListQueryResult implements QueryResult {
    private final List<Object[]> myRows;
    /**
     * -1 means before the first row. next advances first and compares afterwards, so with n rows
     * it returns true n times and then false, leaving myRow at n.
     */
    private int myRow = -1;

    ListQueryResult(List<Object[]> rows) {
      myRows = rows;
    }

    @Override
    public boolean next() {
      return ++myRow < myRows.size();
    }

    @Override
    public Object getObject(int index) throws SQLException {
      // Reading before the first next or after the last row throws SQLException.
      if (myRow < 0 || myRow >= myRows.size()) throw new SQLException("no current row");
      return myRows.get(myRow)[index];
    }

    @Override
    public int getSize() {
      return myRows.size();
    }

    @Override
    public Column[] getColumnInfos(int start, int pageSize, String[] expectedColumns) {
      // Returns one column named after the expected name at start and ignores the page size. For
      // example, start 1 with {"p", "name"} gives a column named name.
      return new Column[]{new Column(expectedColumns[start])};
    }
  }

  private RemoteQueryResult export(QueryResult result) throws Exception {
    return myServer.export(RemoteQueryResultImpl.wrap(result));
  }

  @AfterEach
  void unexport() throws Exception {
    // Unexports the children the server exported during the test.
    myServer.unexportChildren();
  }

  @Test
  void rowsColumnsAndValuesOverRmi() throws Exception {
    // One row holding a kotlin.Pair and a string; the pair should arrive as its toString text.
    RemoteQueryResult result = export(new ListQueryResult(List.<Object[]>of(new Object[]{new kotlin.Pair<>("Ann", 1), "Ann"})));
    assertEquals(1, result.getSize());
    assertEquals("name", result.getColumnInfos(1, 10, new String[]{"p", "name"})[0].getName());
    assertTrue(result.next());
    // a value of a class from the console's class path (an entity, say) goes as its text
    assertEquals("(Ann, 1)", result.getObject(0));
    assertEquals("Ann", result.getObject(1));
    assertFalse(result.next());
  }

  @Test
  void lobOfARowIsReleasedWhenTheCursorMoves() throws Exception {
    // Two rows, the first holding a clob of four characters.
    RemoteQueryResult result = export(new ListQueryResult(List.of(new Object[]{new SerialClob("text".toCharArray())}, new Object[]{"x"})));
    assertTrue(result.next());
    // The clob arrives as a remote stub, and its length of 4 is read through that stub.
    RemoteClob clob = (RemoteClob)result.getObject(0);
    assertEquals(4, clob.length());
    assertTrue(result.next());
    // Moving the cursor on unexports the previous row's lob, so its stub then throws
    // NoSuchObjectException.
    assertThrows(NoSuchObjectException.class, clob::length);
  }

  @Test
  void failureOfTheResultReachesTheClient() throws Exception {
    // No rows and no next call, so getObject throws on the server side. The client gets a
    // RuntimeException whose cause is the original SQLException, message included.
    RemoteQueryResult result = export(new ListQueryResult(List.of()));
    RuntimeException e = assertThrows(RuntimeException.class, () -> result.getObject(0));
    assertInstanceOf(SQLException.class, e.getCause());
    assertEquals("no current row", e.getCause().getMessage());
  }
}
