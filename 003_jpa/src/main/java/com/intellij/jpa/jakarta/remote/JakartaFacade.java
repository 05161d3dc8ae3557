package com.intellij.jpa.jakarta.remote;

import com.intellij.jpa.remote.RemoteQueryResult;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * What the Jakarta Persistence console server offers the IDE over RMI; the server's class path
 * takes the jar this interface comes from.
 */
public interface JakartaFacade extends Remote {
  /**
   * Runs a JPQL query in the persistence unit the server was started for.
   */
  RemoteQueryResult executeQuery(String query) throws RemoteException;
}
