// Stand-in for dekaf's Postgres kind: the database kind constant.
package org.jetbrains.dekaf;

public final class Postgres {
  public static final Rdbms RDBMS = Rdbms.of("POSTGRES");
}
