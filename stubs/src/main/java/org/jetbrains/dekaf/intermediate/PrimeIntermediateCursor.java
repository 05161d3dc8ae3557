// Stand-in for dekaf's cursor: fetches the rows of a statement into its result layout.
package org.jetbrains.dekaf.intermediate;

import org.jetbrains.annotations.NotNull;

public interface PrimeIntermediateCursor<R> {
  boolean hasRows();

  @NotNull
  String[] getColumnNames();

  void setCollectLimit(int collectLimit);

  R fetch();

  void close();
}
