// Stand-in for dekaf's Redshift kind: the database kind constant.
package org.jetbrains.dekaf;

public final class Redshift {
  public static final Rdbms RDBMS = Rdbms.of("REDSHIFT");
}
