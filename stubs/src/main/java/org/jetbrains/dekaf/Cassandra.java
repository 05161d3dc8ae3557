// Stand-in for dekaf's Cassandra kind: the database kind constant.
package org.jetbrains.dekaf;

public final class Cassandra {
  public static final Rdbms RDBMS = Rdbms.of("CASSANDRA");
}
