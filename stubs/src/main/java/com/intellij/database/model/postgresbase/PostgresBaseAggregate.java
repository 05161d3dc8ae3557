// Stand-in for the database meta-model: a PostgreSQL-like aggregate function with its arguments.
package com.intellij.database.model.postgresbase;

import com.intellij.database.model.basic.BasicRoutine;

import java.util.List;

public interface PostgresBaseAggregate extends BasicRoutine {
  List<? extends PostgresBaseArgument> getArguments();
}
