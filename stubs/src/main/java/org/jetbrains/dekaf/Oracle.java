// Stand-in for dekaf's Oracle kind: the database kind constant.
package org.jetbrains.dekaf;

public final class Oracle {
  public static final Rdbms RDBMS = Rdbms.of("ORACLE");
}
