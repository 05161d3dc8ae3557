/*
 * Exposes a JDBC Array to remote callers by forwarding each call to the wrapped array. Plain
 * values come back as the driver returns them. Each result-set view is wrapped in
 * RemoteResultSetImpl with the same helper and passed through export before it is returned. Any
 * exception from the driver goes to rethrowException, the shared error path of the base class.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteArray;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;

import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.SQLException;
import java.util.Map;

public class RemoteArrayImpl extends JdbcRemoteObjectWithHelper<Array> implements RemoteArray {

  protected RemoteArrayImpl(Array delegate, JdbcHelper helper) {
    super(delegate, helper);
  }

  public static RemoteArrayImpl wrap(Array delegate, JdbcHelper helper) {
    // A null array maps to null rather than to a wrapper, so a nullable driver value can be
    // wrapped directly.
    return delegate == null ? null : new RemoteArrayImpl(delegate, helper);
  }

  /**
   * Returns the fully qualified name of the JDBC Array interface, not the name of this class.
   */
  public String getCastToClassName() {
    return Array.class.getName();
  }

  @Override
  public Object getArray(long index, int count) throws RemoteException, SQLException {
    try {
      return myDelegate.getArray(index, count);
    }
    catch (Exception e) {
      rethrowException(e);
    }
    // Reached only if rethrowException returns normally; it also lets the method compile with no
    // return after the catch. Every method below ends the same way.
    throw new AssertionError();
  }

  @Override
  public Object getArray() throws RemoteException, SQLException {
    try {
      return myDelegate.getArray();
    }
    catch (Exception e) {
      rethrowException(e);
    }
    throw new AssertionError();
  }

  @Override
  public Object getArray(Map<String, Class<?>> typeMap) throws RemoteException, SQLException {
    try {
      return myDelegate.getArray(typeMap);
    }
    catch (Exception e) {
      rethrowException(e);
    }
    throw new AssertionError();
  }

  @Override
  public Object getArray(long index, int count, Map<String, Class<?>> typeMap) throws RemoteException, SQLException {
    try {
      return myDelegate.getArray(index, count, typeMap);
    }
    catch (Exception e) {
      rethrowException(e);
    }
    throw new AssertionError();
  }

  @Override
  public int getBaseType() throws RemoteException, SQLException {
    try {
      // Returns the java.sql.Types code of the elements, as the driver reports it.
      return myDelegate.getBaseType();
    }
    catch (Exception e) {
      rethrowException(e);
    }
    throw new AssertionError();
  }

  @Override
  public String getBaseTypeName() throws RemoteException, SQLException {
    try {
      return myDelegate.getBaseTypeName();
    }
    catch (Exception e) {
      rethrowException(e);
    }
    throw new AssertionError();
  }

  @Override
  public RemoteResultSet getResultSet(Map<String, Class<?>> typeMap) throws RemoteException, SQLException {
    try {
      // The driver's result set is wrapped with this array's helper and exported before the cast,
      // so callers receive a RemoteResultSet rather than the driver object.
      return (RemoteResultSet)export(RemoteResultSetImpl.wrap(myDelegate.getResultSet(typeMap), myHelper));
    }
    catch (Exception e) {
      rethrowException(e);
    }
    throw new AssertionError();
  }

  @Override
  public RemoteResultSet getResultSet(long index, int count) throws RemoteException, SQLException {
    try {
      return (RemoteResultSet)export(RemoteResultSetImpl.wrap(myDelegate.getResultSet(index, count), myHelper));
    }
    catch (Exception e) {
      rethrowException(e);
    }
    throw new AssertionError();
  }

  @Override
  public RemoteResultSet getResultSet(long index, int count, Map<String, Class<?>> typeMap) throws RemoteException, SQLException {
    try {
      return (RemoteResultSet)export(RemoteResultSetImpl.wrap(myDelegate.getResultSet(index, count, typeMap), myHelper));
    }
    catch (Exception e) {
      rethrowException(e);
    }
    throw new AssertionError();
  }

  @Override
  public RemoteResultSet getResultSet() throws RemoteException, SQLException {
    try {
      return (RemoteResultSet)export(RemoteResultSetImpl.wrap(myDelegate.getResultSet(), myHelper));
    }
    catch (Exception e) {
      rethrowException(e);
    }
    throw new AssertionError();
  }
}
