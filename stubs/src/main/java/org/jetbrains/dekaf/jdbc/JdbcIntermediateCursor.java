// Stand-in for dekaf's JDBC cursor: reads a ResultSet row by row into the result layout.
package org.jetbrains.dekaf.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.core.ImplementationAccessibleService;
import org.jetbrains.dekaf.core.ResultLayout;
import org.jetbrains.dekaf.intermediate.PrimeIntermediateCursor;

public class JdbcIntermediateCursor<R> implements PrimeIntermediateCursor<R>, ImplementationAccessibleService {
  @NotNull private final JdbcIntermediateSession mySession;
  private final String myStatementText;
  @NotNull private final ResultSet myResultSet;
  @NotNull private final ResultLayout<R> myLayout;
  private boolean myHasRows;
  private int myCollectLimit;

  JdbcIntermediateCursor(@NotNull JdbcIntermediateSession session, String statementText, @NotNull ResultSet resultSet,
                         @NotNull ResultLayout<R> layout) {
    mySession = session;
    myStatementText = statementText;
    myResultSet = resultSet;
    myLayout = layout;
    myHasRows = next();
  }

  @Override
  public boolean hasRows() {
    return myHasRows;
  }

  @NotNull
  @Override
  public String[] getColumnNames() {
    try {
      ResultSetMetaData md = myResultSet.getMetaData();
      String[] names = new String[md.getColumnCount()];
      for (int i = 0; i < names.length; i++) {
        names[i] = md.getColumnLabel(i + 1);
      }
      return names;
    }
    catch (SQLException e) {
      throw mySession.recognize(e, myStatementText);
    }
  }

  /** The most rows one fetch of a list collects; 0 or less collects all that are left. */
  @Override
  public void setCollectLimit(int collectLimit) {
    myCollectLimit = collectLimit;
  }

  /** A list layout gives the next rows up to the collect limit (a map layout, those rows as keys and values); a row layout the next row, or null past the end. */
  @SuppressWarnings("unchecked")
  @Override
  public R fetch() {
    if (!myLayout.manyRows) return myHasRows ? (R)readRow() : null;
    List<Object> rows = new ArrayList<>();
    while (myHasRows && (myCollectLimit <= 0 || rows.size() < myCollectLimit)) {
      rows.add(readRow());
    }
    if (myLayout.sortedMap) {
      java.util.SortedMap<Object, Object> map = new java.util.TreeMap<>();
      for (Object row : rows) map.put(((Object[])row)[0], ((Object[])row)[1]);
      return (R)map;
    }
    if (myLayout.longs) return (R)rows.stream().mapToLong(row -> row == null ? 0L : (Long)row).toArray();
    return (R)rows;
  }

  @Override
  public void close() {
    try {
      myResultSet.close();
    }
    catch (SQLException e) {
      throw mySession.recognize(e, myStatementText);
    }
  }

  @Nullable
  @Override
  public <I> I getSpecificService(@NotNull Class<I> serviceClass, @NotNull String serviceName) {
    return serviceClass.isInstance(myResultSet) ? serviceClass.cast(myResultSet) : null;
  }

  private Object readRow() {
    try {
      ResultSetMetaData metaData = myResultSet.getMetaData();
      Object[] values = new Object[metaData.getColumnCount()];
      String[] names = new String[values.length];
      for (int i = 0; i < values.length; i++) {
        values[i] = myResultSet.getObject(i + 1);
        names[i] = metaData.getColumnLabel(i + 1);
      }
      Object row = myLayout.row.make(names, values);
      myHasRows = next();
      return row;
    }
    catch (SQLException e) {
      throw mySession.recognize(e, myStatementText);
    }
  }

  private boolean next() {
    try {
      return myResultSet.next();
    }
    catch (SQLException e) {
      throw mySession.recognize(e, myStatementText);
    }
  }
}
