// Stand-in for the database meta-model: a PostgreSQL-like routine with its arguments.
package com.intellij.database.model.postgresbase;

import com.intellij.database.model.basic.BasicRoutine;

import java.util.List;

public interface PostgresBaseRoutine extends BasicRoutine {
  List<? extends PostgresBaseArgument> getArguments();
}
