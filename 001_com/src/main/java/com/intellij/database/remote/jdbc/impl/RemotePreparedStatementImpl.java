/*
 * Exposes a driver PreparedStatement, or a subtype through T, to the client over RMI. Parameter
 * setters forward to the driver through run, and execution methods through call. Query results
 * come back through exportResultSet. The setObject variant that takes a ColumnInfo hands this
 * wrapper, the value, the column info and the escaping flag to the helper's setStatementParameter.
 * Parameter indices are 1-based, as in JDBC.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

/**
 * RMI-side wrapper of one JDBC PreparedStatement. setObject with a ColumnInfo binds through the
 * helper's setStatementParameter.
 */
public class RemotePreparedStatementImpl<T extends PreparedStatement> extends RemoteStatementImpl<T> implements RemotePreparedStatement {
  /**
   * T lets subclasses such as the callable-statement wrapper keep the driver's more specific type
   * in myDelegate.
   */
  protected RemotePreparedStatementImpl(@NotNull T delegate, @NotNull JdbcHelper helper) {
    super(delegate, helper);
  }

  public static RemotePreparedStatementImpl<PreparedStatement> wrap(PreparedStatement delegate, JdbcHelper helper) {
    return delegate == null ? null : new RemotePreparedStatementImpl<>(delegate, helper);
  }

  @Override
  public String getCastToClassName() {
    return PreparedStatement.class.getName();
  }

  @Override
  public boolean execute() throws RemoteException, SQLException {
    return call(PreparedStatement::execute);
  }

  @Override
  public RemoteResultSet executeQuery() throws RemoteException, SQLException {
    // The client receives the RemoteResultSet that exportResultSet makes of the driver's result
    // set, not the driver object itself.
    return call(d -> exportResultSet(d.executeQuery()));
  }

  @Override
  public int executeUpdate() throws RemoteException, SQLException {
    return call(PreparedStatement::executeUpdate);
  }

  @Override
  public void addBatch() throws RemoteException, SQLException {
    // Adds the currently bound parameters as one batch entry; clearParameters does not remove
    // entries already added.
    run(PreparedStatement::addBatch);
  }

  @Override
  public void clearParameters() throws RemoteException, SQLException {
    run(PreparedStatement::clearParameters);
  }

  @Override
  public void setNull(int idx, int sqlType) throws RemoteException, SQLException {
    // sqlType is a java.sql.Types code.
    run(d -> d.setNull(idx, sqlType));
  }

  @Override
  public void setObject(int idx, Object value) throws RemoteException, SQLException {
    run(d -> d.setObject(idx, value));
  }

  @Override
  public void setObject(int idx, Object value, int sqlType) throws RemoteException, SQLException {
    run(d -> d.setObject(idx, value, sqlType));
  }

  @Override
  public void setObject(Object value, ColumnInfo info, boolean needsEscaping, int idx) throws RemoteException, SQLException {
    // The driver statement d is not used here. The helper receives this wrapper, with the index
    // last rather than first as in the other setters, and myHelper must be a JdbcHelperImpl for
    // the cast.
    run(d -> ((JdbcHelperImpl)myHelper).setStatementParameter(this, value, info, needsEscaping, idx));
  }

  @Override
  public void setString(int idx, String value) throws RemoteException, SQLException {
    run(d -> d.setString(idx, value));
  }

  @Override
  public void setBytes(int idx, byte[] value) throws RemoteException, SQLException {
    run(d -> d.setBytes(idx, value));
  }

  @Override
  public void setBinaryStream(int idx, InputStream value) throws RemoteException, SQLException {
    // Binds the stream without a length, and the driver reads it as needed until end of stream.
    run(d -> d.setBinaryStream(idx, value));
  }

  @Override
  public void setBlob(int idx, Blob value) throws RemoteException, SQLException {
    run(d -> d.setBlob(idx, value));
  }

  @Override
  public void setClob(int idx, Clob value) throws RemoteException, SQLException {
    run(d -> d.setClob(idx, value));
  }

  @Override
  public void setArray(int idx, String typeName, Object[] elements) throws RemoteException, SQLException {
    // Builds the SQL array on the statement's own connection on each call; typeName is the
    // database's name for the element type.
    run(d -> d.setArray(idx, d.getConnection().createArrayOf(typeName, elements)));
  }

  @Override
  public void setDate(int idx, Date value) throws RemoteException, SQLException {
    run(d -> d.setDate(idx, value));
  }

  @Override
  public void setDate(int idx, Date value, Calendar calendar) throws RemoteException, SQLException {
    // As JDBC defines for the Calendar overloads, the driver uses the calendar's time zone to
    // build the value.
    run(d -> d.setDate(idx, value, calendar));
  }

  @Override
  public void setTime(int idx, Time value) throws RemoteException, SQLException {
    run(d -> d.setTime(idx, value));
  }

  @Override
  public void setTime(int idx, Time value, Calendar calendar) throws RemoteException, SQLException {
    run(d -> d.setTime(idx, value, calendar));
  }

  @Override
  public void setTimestamp(int idx, Timestamp value) throws RemoteException, SQLException {
    run(d -> d.setTimestamp(idx, value));
  }

  @Override
  public void setTimestamp(int idx, Timestamp value, Calendar calendar) throws RemoteException, SQLException {
    run(d -> d.setTimestamp(idx, value, calendar));
  }
}
