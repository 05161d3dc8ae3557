// Stand-in for the database core's list of database kinds: one constant per kind the callers name.
package com.intellij.database;

public enum Dbms {
  UNKNOWN, AZURE, BIGQUERY, CASSANDRA, CLICKHOUSE, CLOUD_SPANNER, COCKROACH, COUCHBASE_QUERY, DB2, DB2_IS, DB2_LUW, DB2_ZOS,
  DERBY, EXASOL, GBASE, GREENPLUM, H2, HIVE, HSQLDB, MARIADB, MEMSQL, MONGO, MSSQL, MYSQL, MYSQL_AURORA, ORACLE, POSTGRES,
  REDSHIFT, SNOWFLAKE, SQLITE, SYBASE, VERTICA;

  public boolean isPostgres() {
    return this == POSTGRES;
  }

  public boolean isMysql() {
    return this == MYSQL || this == MARIADB;
  }
}
