// Stand-in for dekaf's session over an intermediate session: a query opens a seance, executes it and fetches the result.
package org.jetbrains.dekaf.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.intermediate.PrimeIntermediateCursor;
import org.jetbrains.dekaf.intermediate.PrimeIntermediateSeance;
import org.jetbrains.dekaf.intermediate.PrimeIntermediateSession;
import org.jetbrains.dekaf.sql.SqlQuery;

public class BaseSession implements DBSession {
  @NotNull private final PrimeIntermediateSession myInterSession;

  public BaseSession(@NotNull PrimeIntermediateSession interSession) {
    myInterSession = interSession;
  }

  @NotNull
  @Override
  public <S> DBQueryRunner<S> query(@NotNull SqlQuery<S> query) {
    return () -> {
      PrimeIntermediateSeance seance = myInterSession.openSeance(query.getSourceText(), null);
      try {
        seance.execute();
        PrimeIntermediateCursor<S> cursor = seance.openCursor(0, query.getLayout());
        try {
          return cursor.fetch();
        }
        finally {
          cursor.close();
        }
      }
      finally {
        seance.close();
      }
    };
  }
}
