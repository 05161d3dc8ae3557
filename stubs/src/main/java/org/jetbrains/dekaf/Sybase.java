// Stand-in for dekaf's Sybase kind: the database kind constant.
package org.jetbrains.dekaf;

public final class Sybase {
  public static final Rdbms RDBMS = Rdbms.of("SYBASE");
}
