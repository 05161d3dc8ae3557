// Stand-in for the database meta-model: a PostgreSQL aggregate, its kind and its direct arguments.
package com.intellij.database.model.postgres;

import com.intellij.database.model.postgresbase.PostgresBaseAggregate;
import com.intellij.database.model.properties.PostgresAggregateKind;

public interface PostgresAggregate extends PostgresBaseAggregate {
  PostgresAggregateKind getAggregateKind();

  /** How many arguments come before "order by" in an ordered-set or hypothetical-set aggregate. */
  int getDirectArgs();
}
