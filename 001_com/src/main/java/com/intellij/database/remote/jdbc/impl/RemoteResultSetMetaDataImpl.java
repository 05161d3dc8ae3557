/*
 * Exposes a driver ResultSetMetaData to the client over RMI. Labels, column types and scales are
 * corrected through the helper, cast to JdbcHelperImpl. Names, type names, class names, precision,
 * nullability and table names are forwarded unchanged. getFixedColumnType is static and needs only
 * metadata and a helper, so it works without a wrapper.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteResultSetMetaData;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;

import java.rmi.RemoteException;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

/**
 * RMI-side wrapper of ResultSetMetaData; column types are the helper's fixed types.
 */
public class RemoteResultSetMetaDataImpl extends JdbcRemoteObjectWithHelper<ResultSetMetaData> implements RemoteResultSetMetaData {
  protected RemoteResultSetMetaDataImpl(@NotNull ResultSetMetaData delegate, @NotNull JdbcHelper helper) {
    super(delegate, helper);
  }

  public static RemoteResultSetMetaDataImpl wrap(ResultSetMetaData delegate, JdbcHelper helper) {
    return delegate == null ? null : new RemoteResultSetMetaDataImpl(delegate, helper);
  }

  /**
   * The driver's JDBC type of the column as the helper corrects it from its type and class name.
   */
  public static int getFixedColumnType(int index, @NotNull ResultSetMetaData metaData, @NotNull JdbcHelperImpl helper) throws SQLException {
    // Reads the type name, class name and type code of the same 1-based column, and fixJdbcType
    // picks the result from them.
    return helper.fixJdbcType(metaData.getColumnTypeName(index), metaData.getColumnClassName(index), metaData.getColumnType(index));
  }

  @Override
  public String getCastToClassName() {
    return ResultSetMetaData.class.getName();
  }

  @Override
  public int getColumnCount() throws RemoteException, SQLException {
    return call(ResultSetMetaData::getColumnCount);
  }

  @Override
  public String getColumnName(int column) throws RemoteException, SQLException {
    return call(d -> d.getColumnName(column));
  }

  @Override
  public String getColumnLabel(int column) throws RemoteException, SQLException {
    return call(d -> ((JdbcHelperImpl)myHelper).fixColumnLabel(d.getColumnLabel(column)));
  }

  @Override
  public int getColumnType(int column) throws RemoteException, SQLException {
    // Returns the corrected type, while getColumnTypeName and getColumnClassName still give the
    // driver's raw values.
    return call(d -> getFixedColumnType(column, d, (JdbcHelperImpl)myHelper));
  }

  @Override
  public String getColumnTypeName(int column) throws RemoteException, SQLException {
    return call(d -> d.getColumnTypeName(column));
  }

  @Override
  public String getColumnClassName(int column) throws RemoteException, SQLException {
    return call(d -> d.getColumnClassName(column));
  }

  @Override
  public int getPrecision(int column) throws RemoteException, SQLException {
    return call(d -> d.getPrecision(column));
  }

  @Override
  public int getScale(int column) throws RemoteException, SQLException {
    // fixScale gets the driver's raw type code, not the corrected one, together with precision and
    // scale.
    return call(d -> ((JdbcHelperImpl)myHelper).fixScale(d.getColumnType(column), d.getPrecision(column), d.getScale(column)));
  }

  @Override
  public int isNullable(int column) throws RemoteException, SQLException {
    // Returns one of ResultSetMetaData's columnNoNulls, columnNullable or columnNullableUnknown.
    return call(d -> d.isNullable(column));
  }

  @Override
  public String getTableName(int column) throws RemoteException, SQLException {
    return call(d -> d.getTableName(column));
  }
}
