// Stand-in for dekaf's session: runs queries over one connection, each its own transaction.
package org.jetbrains.dekaf.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.sql.SqlQuery;

public interface DBSession extends DBTransaction {
  @Override
  @NotNull <S> DBQueryRunner<S> query(@NotNull SqlQuery<S> query);
}
