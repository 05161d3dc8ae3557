// Stand-in for dekaf's ClickHouse kind: the database kind constant.
package org.jetbrains.dekaf;

public final class ClickHouse {
  public static final Rdbms RDBMS = Rdbms.of("CLICKHOUSE");
}
