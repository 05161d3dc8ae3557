// Stand-in for dekaf's Exasol kind: the database kind constant.
package org.jetbrains.dekaf;

public final class Exasol {
  public static final Rdbms RDBMS = Rdbms.of("EXASOL");
}
