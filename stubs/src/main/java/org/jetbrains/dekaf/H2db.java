// Stand-in for dekaf's H2db kind: the database kind constant.
package org.jetbrains.dekaf;

public final class H2db {
  public static final Rdbms RDBMS = Rdbms.of("H2");
}
