// Stand-in for dekaf's Sqlite kind: the database kind constant.
package org.jetbrains.dekaf;

public final class Sqlite {
  public static final Rdbms RDBMS = Rdbms.of("SQLITE");
}
