// Stand-in for dekaf's seance: one statement with its parameters, run and read through cursors.
package org.jetbrains.dekaf.intermediate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.core.ResultLayout;

public interface PrimeIntermediateSeance {
  void setInParameters(Object[] inParameters);

  void setPackLimit(int packLimit);

  void execute();

  int getAffectedRowsCount();

  @NotNull
  <R> PrimeIntermediateCursor<R> openCursor(int outParameterOrdinal, ResultLayout<R> layout);

  void close();
}
