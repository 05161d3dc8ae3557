/*
 * Base for the remote wrappers in this package. It holds the wrapped object and the JdbcHelper
 * that subclasses pass on when they export further wrappers. getSpecificService asks the delegate
 * for a service. When the result is a JDBC Connection, Driver, PreparedStatement, ResultSet or
 * DatabaseMetaData that the requested class accepts, the caller gets an exported remote wrapper
 * instead of the raw object.
 */
package com.intellij.database.remote.jdba.impl;

import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.remote.jdbc.impl.RemoteConnectionImpl;
import com.intellij.database.remote.jdbc.impl.RemoteDatabaseMetaDataImpl;
import com.intellij.database.remote.jdbc.impl.RemoteDriverImpl;
import com.intellij.database.remote.jdbc.impl.RemotePreparedStatementImpl;
import com.intellij.database.remote.jdbc.impl.RemoteResultSetImpl;
import com.intellij.execution.rmi.RemoteObject;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.core.ImplementationAccessibleService;

public class JdbaRemoteObject<T> extends RemoteObject {
  /**
   * Package-visible, so subclasses in this package forward their remote calls straight to it.
   */
  final T delegate;
  /**
   * Passed to the child wrappers that this class and its subclasses create; the Driver wrapper is
   * the exception and is built without it.
   */
  protected final JdbcHelper myHelper;

  public JdbaRemoteObject(T delegate, JdbcHelper helper) {
    this.delegate = delegate;
    myHelper = helper;
  }

  @Nullable
  public <I> I getSpecificService(final Class<I> serviceIdentifier, String dataSourceTag) throws ClassCastException, RemoteException {
    // A delegate that does not implement ImplementationAccessibleService yields null rather than
    // an exception.
    if (delegate instanceof ImplementationAccessibleService) {
      // The checks run in order, Connection first, so an object implementing several of these
      // interfaces gets the first matching wrapper. The isInstance test means a JDBC object
      // returned for an unrelated serviceIdentifier is not wrapped. Such values, including null,
      // fall through and are returned as they are.
      I i = (I)((ImplementationAccessibleService)delegate).getSpecificService(serviceIdentifier, dataSourceTag);
      // JDBC objects are wrapped and exported so they can be used remotely
      if (i instanceof Connection && serviceIdentifier.isInstance(i)) {
        return (I)export(RemoteConnectionImpl.wrap((Connection)i, myHelper));
      }
      else if (i instanceof Driver && serviceIdentifier.isInstance(i)) {
        return (I)export(RemoteDriverImpl.wrap((Driver)i));
      }
      else if (i instanceof PreparedStatement && serviceIdentifier.isInstance(i)) {
        return (I)export(RemotePreparedStatementImpl.wrap((PreparedStatement)i, myHelper));
      }
      else if (i instanceof ResultSet && serviceIdentifier.isInstance(i)) {
        return (I)export(RemoteResultSetImpl.wrap((ResultSet)i, myHelper));
      }
      else if (i instanceof DatabaseMetaData && serviceIdentifier.isInstance(i)) {
        return (I)export(RemoteDatabaseMetaDataImpl.wrap((DatabaseMetaData)i, myHelper));
      }
      else {
        return i;
      }
    }
    else {
      return null;
    }
  }

  /**
   * Always null here, and none of the subclasses in this package override it.
   */
  public String getCastToClassName() throws RemoteException {
    return null;
  }
}
