/*
 * Exposes a driver ResultSet to the client over RMI, with the helper shaping what comes back.
 * getObject values pass through wrapIfNeeded, label lookups through fixColumnLabel, row numbers
 * through the helper's getRow and whole rows through getCurrentRow. getString and getInt return
 * the driver's values directly. Metadata is exported as a RemoteResultSetMetaDataImpl with the
 * same helper, and close unexports children before closing the driver's result set.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.RemoteResultSetMetaData;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * RMI-side wrapper of one JDBC ResultSet. Cells go through the helper, so what reaches the
 * client can be deserialized there.
 */
public class RemoteResultSetImpl extends JdbcRemoteObjectWithHelper<ResultSet> implements RemoteResultSet {
  protected RemoteResultSetImpl(@NotNull ResultSet delegate, @NotNull JdbcHelper helper) {
    super(delegate, helper);
  }

  public static RemoteResultSetImpl wrap(ResultSet delegate, JdbcHelper helper) {
    return delegate == null ? null : new RemoteResultSetImpl(delegate, helper);
  }

  @Override
  public String getCastToClassName() {
    return ResultSet.class.getName();
  }

  /**
   * Casts on each use, so myHelper must be a JdbcHelperImpl.
   */
  private JdbcHelperImpl helper() {
    return (JdbcHelperImpl)myHelper;
  }

  @Override
  public boolean next() throws RemoteException, SQLException {
    return call(ResultSet::next);
  }

  @Override
  public Object getObject(int idx) throws RemoteException, SQLException {
    return call(d -> helper().wrapIfNeeded(this, d.getObject(idx)));
  }

  @Override
  public Object getObject(String label) throws RemoteException, SQLException {
    // Labels go through the same fixColumnLabel that the metadata wrapper applies to the labels it
    // reports.
    return call(d -> helper().wrapIfNeeded(this, d.getObject(helper().fixColumnLabel(label))));
  }

  @Override
  public String getString(int idx) throws RemoteException, SQLException {
    return call(d -> d.getString(idx));
  }

  @Override
  public int getInt(int idx) throws RemoteException, SQLException {
    return call(d -> d.getInt(idx));
  }

  @Override
  public String getString(String label) throws RemoteException, SQLException {
    return call(d -> d.getString(helper().fixColumnLabel(label)));
  }

  @Override
  public int getInt(String label) throws RemoteException, SQLException {
    return call(d -> d.getInt(helper().fixColumnLabel(label)));
  }

  @Override
  public boolean wasNull() throws RemoteException, SQLException {
    return call(ResultSet::wasNull);
  }

  @Override
  public int getRow() throws RemoteException, SQLException {
    // The helper supplies the row number instead of the driver's own getRow.
    return call(d -> helper().getRow(d));
  }

  @Override
  public RemoteResultSetMetaData getMetaData() throws RemoteException, SQLException {
    return call(d -> export((RemoteResultSetMetaData)RemoteResultSetMetaDataImpl.wrap(d.getMetaData(), myHelper)));
  }

  @Override
  public List<Object[]> getObjects(DataRetrievingOptions options) throws RemoteException, SQLException {
    return call(d -> {
      List<Object[]> rows = new ArrayList<>();
      ResultSetMetaData metaData = d.getMetaData();
      // A negative count means no limit. A count of 0 returns an empty list without calling next,
      // because the size check runs first. Metadata is fetched once and reused for every row.
      while ((options.count < 0 || rows.size() < options.count) && d.next()) {
        rows.add(helper().getCurrentRow(options, this, d, metaData));
      }
      return rows;
    });
  }

  @Override
  public int scrollToPosition(int current, int target) throws RemoteException, SQLException {
    return call(d -> {
      // A result set ends early when it has fewer rows than the target.
      int position = current;
      while (position < target && d.next()) position++;
      // Stops when target is reached or the rows run out. With current 3 and target 5, two
      // successful next calls give 5 and a return of 6. If the rows end after one call, position
      // is 4 and the return is 5.
      return position + 1;
    });
  }

  @Override
  public SQLWarning getWarnings() throws RemoteException, SQLException {
    return call(d -> wrapSqlWarning(d.getWarnings()));
  }

  @Override
  public List<SQLWarning> getAllWarnings() throws RemoteException, SQLException {
    return call(d -> {
      List<SQLWarning> warnings = getAllWarnings(d.getWarnings());
      // Clearing after collecting means a later call reports only the warnings raised since this
      // one.
      d.clearWarnings();
      return warnings;
    });
  }

  @Override
  public void clearWarnings() throws RemoteException, SQLException {
    run(ResultSet::clearWarnings);
  }

  @Override
  public boolean isClosed() throws RemoteException, SQLException {
    return call(ResultSet::isClosed);
  }

  @Override
  public void close() throws RemoteException, SQLException {
    run(d -> {
      // Runs before the driver's close, so if unexporting throws, close on the driver is not
      // reached and the error is rethrown like any other.
      unexportChildren();
      d.close();
    });
  }
}
