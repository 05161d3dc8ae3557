// Stand-in for the database meta-model: the family of database servers a model belongs to.
package com.intellij.database;

public enum DatabaseFamilyId {
  AZURE, CLICKHOUSE, DB2, DERBY, EXASOL, FRONTBASE, H2, HSQLDB, MARIADB, MEMSQL, MSSQL, MYSQL, ORACLE,
  POSTGRES, REDSHIFT, SQLITE, SYBASE, VERTICA, UNKNOWN;

  public boolean isDb() { return this == DB2; }
  public boolean isHsqldb() { return this == HSQLDB; }
  public boolean isMicrosoft() { return this == MSSQL || this == AZURE; }
  public boolean isPostgres() { return this == POSTGRES || this == REDSHIFT; }
  public boolean isSqlite() { return this == SQLITE; }
}
