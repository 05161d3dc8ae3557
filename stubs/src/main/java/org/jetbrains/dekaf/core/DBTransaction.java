// Stand-in for dekaf's transaction: runs queries inside one transaction of a session.
package org.jetbrains.dekaf.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.sql.SqlQuery;

public interface DBTransaction {
  @NotNull <S> DBQueryRunner<S> query(@NotNull SqlQuery<S> query);
}
