/*
 * Mirrors the java.sql.Driver methods as a remote interface. Each call may throw RemoteException
 * besides SQLException, and connect returns a RemoteConnection and takes an extra map of named
 * serializable values.
 */
package com.intellij.database.remote.jdbc;

import com.intellij.execution.rmi.RemoteCastable;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

public interface RemoteDriver extends RemoteCastable {
  RemoteConnection connect(String s, Properties properties, @NotNull Map<String, Serializable> enabledClasses) throws RemoteException, SQLException;

  boolean acceptsURL(String s) throws RemoteException, SQLException;

  int getMajorVersion() throws RemoteException;

  int getMinorVersion() throws RemoteException;

  DriverPropertyInfo[] getPropertyInfo(String s, Properties properties) throws RemoteException, SQLException;

  boolean jdbcCompliant() throws RemoteException;
}
