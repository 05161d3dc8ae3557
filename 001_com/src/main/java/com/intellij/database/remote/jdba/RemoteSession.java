/*
 * Declares the RMI contract of a database session: begin, commit and roll back transactions, open
 * seances for SQL text with out-parameter definitions, close the session and ask whether it is
 * closed.
 */
package com.intellij.database.remote.jdba;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.core.ParameterDef;

/**
 * Remote view of a session: transactions, and seances that run statements.
 */
public interface RemoteSession extends Remote {
  void beginTransaction() throws RemoteException;

  void commit() throws RemoteException;

  void rollback() throws RemoteException;

  @NotNull
  RemoteSeance openSeance(String sql, ParameterDef[] outParDefs) throws RemoteException;

  void close() throws RemoteException;

  boolean isClosed() throws RemoteException;
}
