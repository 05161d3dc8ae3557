// Stand-in for the host program: base of RMI objects; exports children with java.rmi on loopback and unexports them again, and turns throwables into ones the client can read.
package com.intellij.execution.rmi;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RemoteObject implements Remote, Unreferenced {
  /** Listens on the loopback address only. */
  public static final RMIServerSocketFactory LOOPBACK = new RMIServerSocketFactory() {
    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
      return new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
    }
  };
  private final WeakReference<RemoteObject> myWeakRef = new WeakReference<>(this);
  private final List<Remote> myChildren = new ArrayList<>();

  public WeakReference<RemoteObject> getWeakRef() {
    return myWeakRef;
  }

  @SuppressWarnings("unchecked")
  public synchronized <T extends Remote> T export(T child) throws RemoteException {
    if (child == null) return null;
    T stub = (T)UnicastRemoteObject.exportObject(child, 0, null, LOOPBACK);
    myChildren.add(child);
    return stub;
  }

  public synchronized <T extends Remote> T export2(T child) throws RemoteException {
    return export(child);
  }

  public synchronized List<Remote> getExportedChildren() {
    return new ArrayList<>(myChildren);
  }

  public synchronized void unexportChildren() throws RemoteException {
    for (Remote child : getExportedChildren()) unexport(child);
  }

  public synchronized void unexportChildren(List<WeakReference<RemoteObject>> children) throws RemoteException {
    for (WeakReference<RemoteObject> ref : children) {
      RemoteObject child = ref.get();
      if (child != null) unexport(child);
    }
  }

  private void unexport(Remote child) throws RemoteException {
    if (child instanceof RemoteObject) ((RemoteObject)child).unexportChildren();
    myChildren.remove(child);
    try {
      UnicastRemoteObject.unexportObject(child, true);
    }
    catch (NoSuchObjectException ignored) {
    }
  }

  /**
   * The throwable as the client can read it: one whose class (or a cause's) the client may lack goes
   * as a plain JDK throwable (an SQLException stays one) with the original class name, message, SQL
   * state and stack.
   */
  public Throwable wrapException(Throwable e) {
    if (e == null) return null;
    Throwable cause = e.getCause() == e ? null : wrapException(e.getCause());
    if (isJdkClass(e.getClass()) && cause == e.getCause()) return e;
    String message = e.getClass().getName() + (e.getMessage() == null ? "" : ": " + e.getMessage());
    Throwable result = e instanceof SQLException sql ? new SQLException(message, sql.getSQLState(), sql.getErrorCode()) : new RuntimeException(message);
    result.setStackTrace(e.getStackTrace());
    if (cause != null) result.initCause(cause);
    return result;
  }

  private static boolean isJdkClass(Class<?> c) {
    return c.getClassLoader() == null || c.getClassLoader() == ClassLoader.getPlatformClassLoader();
  }

  @Override
  public void unreferenced() {
  }
}
