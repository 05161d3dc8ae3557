package com.intellij.jpa.engine;

import com.intellij.database.dataSource.DatabaseConnectionManager;
import com.intellij.jpa.jakarta.remote.JakartaFacade;
import com.intellij.jpa.remote.RemoteQueryResult;
import com.intellij.persistence.model.PersistencePackagePointer;

import java.rmi.RemoteException;

import org.jetbrains.annotations.NotNull;

/**
 * The JPA console's engine for Jakarta Persistence units: starts the console server for a unit as
 * its run context says, and runs queries through the server's facade. Its jar goes on the console
 * server's class path.
 */
public final class JakartaEngine implements AutoCloseable {
  private final JakartaConsoleRunContext myRunContext;
  private final Process myServer;
  private final JakartaFacade myFacade;

  public JakartaEngine(@NotNull PersistencePackagePointer unit) throws Exception {
    myRunContext = new JakartaConsoleRunContext(unit);
    DatabaseConnectionManager.Server server = DatabaseConnectionManager.startServer(myRunContext);
    myServer = server.process();
    myFacade = (JakartaFacade)server.remote();
  }

  public @NotNull JakartaConsoleRunContext getRunContext() {
    return myRunContext;
  }

  /**
   * Runs a JPQL query in the unit; the rows are read through the result.
   */
  public RemoteQueryResult executeQuery(@NotNull String query) throws RemoteException {
    return myFacade.executeQuery(query);
  }

  /** Ends the server. */
  @Override
  public void close() {
    myServer.destroy();
  }
}
