// Stand-in for the database meta-model: a PostgreSQL-like routine with its arguments.
package com.intellij.database.model.postgresbase;

import com.intellij.database.model.basic.BasicRoutine;

import java.util.List;

public interface PostgresBaseRoutine extends BasicRoutine {
  List<? extends PostgresBaseArgument> getArguments();

  /** The argument list as the database gives it, or null. */
  default String getArgumentsDefinition() {
    return null;
  }

  /** The result type as the database gives it ("int4", "setof t"), or null for a routine with none. */
  default String getResultsDefinition() {
    return null;
  }

  default String getLanguageName() {
    return null;
  }

  /** The routine's body as the database keeps it, or null. */
  default CharSequence getOriginalSourceText() {
    return null;
  }
}
