// Stand-in for the database meta-model: the kind of a PostgreSQL aggregate.
package com.intellij.database.model.properties;

public enum PostgresAggregateKind {
  NORMAL, ORDERED_SET, HYPOTHETICAL_SET
}
