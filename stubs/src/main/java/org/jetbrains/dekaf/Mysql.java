// Stand-in for dekaf's Mysql kind: the database kind constant.
package org.jetbrains.dekaf;

public final class Mysql {
  public static final Rdbms RDBMS = Rdbms.of("MYSQL");
}
