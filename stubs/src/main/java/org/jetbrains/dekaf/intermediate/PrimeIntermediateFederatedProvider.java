// Stand-in for dekaf's federated provider: the providers of several database kinds behind one.
package org.jetbrains.dekaf.intermediate;

import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;

public interface PrimeIntermediateFederatedProvider {
  @NotNull
  Set<Rdbms> supportedRdbms();

  @NotNull
  PrimeIntermediateFacade openFacade(String connectionString, Properties connectionProperties, int connectionsLimit);

  @Nullable
  PrimeIntermediateRdbmsProvider getSpecificServiceProvider(Rdbms rdbms);
}
