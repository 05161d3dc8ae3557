// Stand-in for dekaf's provider for one database kind: opens facades by connection string.
package org.jetbrains.dekaf.intermediate;

import java.util.Properties;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Rdbms;

public interface PrimeIntermediateRdbmsProvider {
  @NotNull
  Rdbms rdbms();

  @NotNull
  Pattern connectionStringPattern();

  byte specificity();

  @NotNull
  PrimeIntermediateFacade openFacade(String connectionString, Properties connectionProperties, int connectionsLimit);
}
