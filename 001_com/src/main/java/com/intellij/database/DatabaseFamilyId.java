/*
 * Maps each family to a database kind and back by matching enum constant names, and groups
 * families through predicates. A family whose name no kind has, such as FRONTBASE, gets UNKNOWN
 * from getDbms, and a kind with no family of that name, such as COCKROACH or DB2_LUW, gets UNKNOWN
 * from forDbms.
 */
package com.intellij.database;

import org.jetbrains.annotations.NotNull;

/**
 * A database family, the older name of a database kind: each has its kind's name.
 */
public enum DatabaseFamilyId {
  UNKNOWN, POSTGRES, REDSHIFT, GREENPLUM, VERTICA, ORACLE, MSSQL, AZURE, SYBASE, MYSQL, MARIADB, MEMSQL, SQLITE, H2,
  HSQLDB, DERBY, DB2, EXASOL, CLICKHOUSE, CASSANDRA, HIVE, FRONTBASE;

  public @NotNull String getName() {
    return name();
  }

  public @NotNull Dbms getDbms() {
    return Dbms.fromString(name());
  }

  public static @NotNull DatabaseFamilyId forDbms(@NotNull Dbms dbms) {
    for (DatabaseFamilyId id : values()) {
      if (id.name().equals(dbms.name())) return id;
    }
    return UNKNOWN;
  }

  /**
   * REDSHIFT counts as Postgres here, while Dbms.isPostgres is true for POSTGRES only.
   */
  public boolean isPostgres() { return this == POSTGRES || this == REDSHIFT; }
  public boolean isDb() { return this == DB2; }
  public boolean isHsqldb() { return this == HSQLDB; }
  public boolean isMicrosoft() { return this == MSSQL || this == AZURE; }
  public boolean isSqlite() { return this == SQLITE; }
  public boolean isDerby() { return this == DERBY; }
  public boolean isDb2() { return this == DB2; }
  public boolean isTransactSql() { return this == MSSQL || this == AZURE || this == SYBASE; }
  public boolean isMysql() { return this == MYSQL || this == MARIADB || this == MEMSQL; }
  public boolean isSybase() { return this == SYBASE; }
  public boolean isRedshift() { return this == REDSHIFT; }
}
