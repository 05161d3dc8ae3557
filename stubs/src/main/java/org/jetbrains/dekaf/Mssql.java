// Stand-in for dekaf's Mssql kind: the database kind constant.
package org.jetbrains.dekaf;

public final class Mssql {
  public static final Rdbms RDBMS = Rdbms.of("MSSQL");
}
