// Stand-in for dekaf's unknown database kind: the database kind constant.
package org.jetbrains.dekaf.jdbc;

import org.jetbrains.dekaf.Rdbms;

public final class UnknownDatabase {
  public static final Rdbms RDBMS = Rdbms.of("UNKNOWN");
}
