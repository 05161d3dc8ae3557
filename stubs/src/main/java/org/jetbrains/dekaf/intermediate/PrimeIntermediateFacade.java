// Stand-in for dekaf's facade: connects to one database and opens sessions on it.
package org.jetbrains.dekaf.intermediate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Rdbms;
import org.jetbrains.dekaf.core.ConnectionInfo;

public interface PrimeIntermediateFacade {
  @NotNull
  Rdbms rdbms();

  void connect();

  void reconnect();

  void disconnect();

  boolean isConnected();

  ConnectionInfo getConnectionInfo();

  @NotNull
  PrimeIntermediateSession openSession();
}
