// Stand-in for dekaf's session: transactions, and seances that run statements.
package org.jetbrains.dekaf.intermediate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.core.ParameterDef;

public interface PrimeIntermediateSession {
  void beginTransaction();

  void commit();

  void rollback();

  @NotNull
  PrimeIntermediateSeance openSeance(String statementText, ParameterDef[] outParamDefs);

  void close();

  boolean isClosed();
}
