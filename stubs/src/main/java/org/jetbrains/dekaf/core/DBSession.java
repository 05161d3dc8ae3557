// Stand-in for dekaf's session: runs queries over one connection.
package org.jetbrains.dekaf.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.sql.SqlQuery;

public interface DBSession {
  @NotNull <S> DBQueryRunner<S> query(@NotNull SqlQuery<S> query);
}
