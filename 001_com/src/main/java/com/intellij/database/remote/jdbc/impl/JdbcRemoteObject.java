/*
 * Converts JDBC values and exceptions into forms that can be sent to a remote client. wrapIfNeeded
 * dispatches on the value's runtime type and recurses into arrays. Vendor helpers get the first
 * try on their own classes. Values that are still instances of classes from a non-bootstrap loader
 * are replaced by strings. Exception and warning chains are rebuilt as plain base-class copies,
 * each cause going through wrapException, and the rethrow methods throw whatever the wrapping
 * returns.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;
import com.intellij.execution.rmi.RemoteObject;
import com.intellij.openapi.util.Getter;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtilRt;

import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JdbcRemoteObject extends RemoteObject {
  /**
   * Marker used when a value's toString starts with its class name, as the default Object.toString
   * does, e.g. "org.x.Foo@1a2b" becomes "<failed to load> org.x.Foo".
   */
  static final String FAILED_TO_LOAD = "<failed to load>";

  /**
  * <pre>
  * converts values so they can be passed to the client:
  * <ul>
  *   <li> java.sql.Clob and java.sql.Blob are exported
  *   <li> java.sql.Array and object arrays are unwrapped element by element
  *   <li> subclasses of java.sql.Timestamp, java.sql.Time, java.sql.Date and java.util.Date are copied to the base class
  * </ul>
  * </pre>
  */
  public Object wrapIfNeeded(Object o, Getter<Connection> connectionGetter) throws RemoteException, SQLException {
    if (o == null) return null;
    Class<?> c = o.getClass();
    @NonNls String className = c.getName();
    if (o instanceof Clob) {
      RemoteClobImpl remoteClob = RemoteClobImpl.wrap((Clob)o);
      return export2(remoteClob);
    }
    else if (o instanceof Blob) {
      return export2(RemoteBlobImpl.wrap((Blob)o));
    }
    else if (o instanceof Array) {
      int type = ((Array)o).getBaseType();
      if (type == Types.OTHER) {
        // Arrays whose base type is OTHER are sent as their string form instead of element by
        // element.
        return o.toString();
      }
      o = ((Array)o).getArray();
      // getArray yields a Java array, so the recursion takes the Object[] branch. A primitive
      // array has a null class loader and is returned unchanged.
      o = wrapIfNeeded(o, connectionGetter);
      return o;
    }
    else if (o instanceof Object[]) {
      Object[] objects = (Object[])o;
      Object[] result = new Object[objects.length];
      // Each element is converted independently and nested arrays recurse, so the result is a new
      // array and the input is left untouched.
      for (int i = 0, objectsLength = objects.length; i < objectsLength; i++) {
        Object obj = objects[i];
        result[i] = wrapIfNeeded(obj, connectionGetter);
      }
      return result;
    }
    else if (className.startsWith("oracle.")) {
      // Because this is an else-if chain, Oracle classes never reach the date branches below. A
      // null from the helper falls through to the class-loader check.
      Object result = OracleHelper.convertValue(this, className, o, connectionGetter);

      if (result != null) return result;
    }
    else if (o instanceof Timestamp) {
      // Only subclasses are copied. The copy is built from milliseconds and then gets the original
      // nanos, so sub-millisecond precision is kept.
      if (c == Timestamp.class) return o;
      Timestamp copy = new Timestamp(((Timestamp)o).getTime());
      copy.setNanos(((Timestamp)o).getNanos());
      return copy;
    }
    else if (o instanceof Time) {
      // Time and Date copies are built from milliseconds only.
      return c == Time.class ? o : new Time(((Time)o).getTime());
    }
    else if (o instanceof java.sql.Date) {
      return c == java.sql.Date.class ? o : new java.sql.Date(((java.sql.Date)o).getTime());
    }
    else if (o instanceof java.util.Date) {
      return c == java.util.Date.class ? o : new java.util.Date(((java.util.Date)o).getTime());
    }
    else if (className.startsWith("org.postgresql")) {
      Object result = PostgresHelper.convertValue(className, o);
      if (result != null) return result;
    }
    else if (className.startsWith("org.hsqldb")) {
      Object result = HsqldbHelper.convertValue(className, o);
      if (result != null) return result;
    }
    else if (className.startsWith("com.ibm.db2") &&
             ArrayUtil.contains(className, "com.ibm.db2.jcc.am.ke", "com.ibm.db2.jcc.am.bf")) {
      return JdbcNativeUtil.tryGetString(o);
    }
    // classes loaded by a non-bootstrap class loader (e.g. driver classes) may fail to deserialize on the client,
    // so such values are replaced by their string representation
    if (c.getClassLoader() != null && !className.startsWith("com.intellij")) {
      String string = o.toString();
      o = string.startsWith(className) 
          ? FAILED_TO_LOAD + " " + className 
          : string;
    }

    return o;
  }

  @Override
  public Throwable wrapException(Throwable e) {
    // Only SQLExceptions get special handling; anything else is passed to RemoteObject's wrapping.
    if (e instanceof SQLException) {
      return wrapSqlException((SQLException) e);
    }
    else {
      return super.wrapException(e);
    }
  }

  @Nullable
  private SQLException wrapSqlException(@Nullable SQLException e) {
    SQLException result = null;
    SQLException last = null;

    // Walks the getNextException chain, copying each link with its message, SQL state, error code
    // and stack trace. Each cause is wrapped recursively. A null input returns null.
    while (e != null) {
      SQLException next = new SQLException(e.getMessage(), e.getSQLState(), e.getErrorCode());
      next.setStackTrace(e.getStackTrace());
      next.initCause(wrapException(e.getCause()));

      if (last == null) {
        last = next;
        result = next;
      }
      else {
        // setNextException appends to the end of the chain, so links keep their order even though
        // last still points at the head.
        last.setNextException(next);
      }

      e = e.getNextException();
    }

    return result;
  }

  @Nullable
  public SQLWarning wrapSqlWarning(@Nullable SQLWarning e) {
    SQLWarning result = null;
    SQLWarning last = null;

    while (e != null) {
      SQLWarning next = new SQLWarning(e.getMessage(), e.getSQLState(), e.getErrorCode());
      next.setStackTrace(e.getStackTrace());
      next.initCause(wrapException(e.getCause()));

      if (last == null) {
        last = next;
        result = next;
      }
      else {
        // setNextWarning also appends at the chain's end, so the copied warnings keep their order.
        last.setNextWarning(next);
      }

      e = e.getNextWarning();
    }

    return result;
  }

  @NotNull
  public List<SQLWarning> getAllWarnings(@Nullable SQLWarning e) {
    // Flattens the chain into a list. Unlike wrapSqlWarning, causes are kept unwrapped and the
    // copies are not linked to each other.
    List<SQLWarning> warnings = ContainerUtilRt.newArrayList();

    while (e != null) {
      SQLWarning warning = new SQLWarning(e.getMessage(), e.getSQLState(), e.getErrorCode(), e.getCause());
      warning.setStackTrace(e.getStackTrace());
      warnings.add(warning);

      e = e.getNextWarning();
    }

    return warnings;
  }

  public RuntimeException rethrowException(Throwable e) throws SQLException, RemoteException {
    // This never returns normally. The return type lets callers write "throw rethrowException(e)",
    // and wrapped results that are neither SQL nor runtime exceptions are boxed in a
    // RuntimeException.
    Throwable wrap = wrapException(e);
    if (wrap instanceof SQLException) throw (SQLException)wrap;
    if (wrap instanceof RuntimeException) throw (RuntimeException)wrap;
    throw new RuntimeException(wrap);
  }

  public RuntimeException rethrowRuntimeException(Throwable e) throws RemoteException {
    // Since only RemoteException is declared here, a wrapped SQLException is boxed in a
    // RuntimeException.
    Throwable wrap = wrapException(e);
    if (wrap instanceof RuntimeException) throw (RuntimeException)wrap;
    throw new RuntimeException(wrap);
  }
}
