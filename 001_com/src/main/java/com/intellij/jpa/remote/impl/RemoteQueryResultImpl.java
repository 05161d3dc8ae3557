/*
 * Exposes a local query result as a remote object. Each call forwards to the wrapped delegate, and
 * any exception is turned into a rethrown runtime exception. Objects exported through export2 are
 * tracked by weak reference, so that advancing with next unexports them before the cursor moves.
 */
package com.intellij.jpa.remote.impl;

import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.execution.rmi.RemoteObject;
import com.intellij.jpa.remote.RemoteQueryResult;

import java.lang.ref.WeakReference;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class RemoteQueryResultImpl extends JdbcRemoteObject implements RemoteQueryResult {
  private final QueryResult myDelegate;

  protected RemoteQueryResultImpl(final QueryResult delegate) {
    myDelegate = delegate;
  }

  public static RemoteQueryResultImpl wrap(final QueryResult delegate) {
    return new RemoteQueryResultImpl(delegate);
  }

  /**
   * Weak references to children exported through export2. It is guarded by this object's monitor
   * and emptied on every next and by unexportChildren.
   */
  private final List<WeakReference<RemoteObject>> myExportedResults = new ArrayList<>();

  private synchronized void dropExportedResults() throws RemoteException {
    unexportChildren(myExportedResults);
    myExportedResults.clear();
  }

  public synchronized <T extends Remote> T export2(final T child) throws RemoteException {
    if (child == null) {
      return null;
    }

    // The cast requires every non-null child to be a JdbcRemoteObject; otherwise a
    // ClassCastException is thrown before anything is exported.
    myExportedResults.add(((JdbcRemoteObject)child).getWeakRef());
    return export(child);
  }

  @Override
  public synchronized void unexportChildren() throws RemoteException{
    myExportedResults.clear();

    super.unexportChildren();
  }

  @Override
  public Object getObject(final int index) throws RemoteException {
    try {
      return wrapIfNeeded(myDelegate.getObject(index), null);
    } catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  @Override
  public boolean next() throws RemoteException {
    try {
      // Children exported for the current row are unexported before the delegate advances, so
      // objects from an earlier row do not stay exported.
      dropExportedResults();
      return myDelegate.next();
    } catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  @Override
  public int getSize() throws RemoteException {
    try {
      return myDelegate.getSize();
    } catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }

  @Override
  public QueryResult.Column[] getColumnInfos(final int start, final int pageSize, final String[] expectedColumns) throws RemoteException {
    try {
      return myDelegate.getColumnInfos(start, pageSize, expectedColumns);
    } catch (Exception e) {
      throw rethrowRuntimeException(e);
    }
  }
}
