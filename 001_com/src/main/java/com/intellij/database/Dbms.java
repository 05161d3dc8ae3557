/*
 * Lists the database kinds with their display names and resolves a kind from text or from a JDBC
 * URL. fromString compares the text with each constant's name and display name, while
 * forConnection reads the subprotocol of the URL that a connection config or local data source
 * gives. The is and in checks and the family predicates let callers group kinds without comparing
 * constants themselves.
 */
package com.intellij.database;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.model.RawConnectionConfig;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The database kinds; the server-side helpers report one by its name or display name.
 */
public enum Dbms {
  UNKNOWN("Generic"),
  POSTGRES("PostgreSQL"),
  REDSHIFT("Redshift"),
  GREENPLUM("Greenplum"),
  COCKROACH("CockroachDB"),
  VERTICA("Vertica"),
  ORACLE("Oracle"),
  MSSQL("SQL Server"),
  AZURE("Azure"),
  SYBASE("Sybase"),
  MYSQL("MySQL"),
  MYSQL_AURORA("Aurora MySQL"),
  MARIADB("MariaDB"),
  MEMSQL("MemSQL"),
  SQLITE("SQLite"),
  H2("H2"),
  HSQLDB("HSQLDB"),
  DERBY("Derby"),
  DB2("DB2"),
  DB2_LUW("DB2 LUW"),
  DB2_IS("DB2 iSeries"),
  DB2_ZOS("DB2 z/OS"),
  EXASOL("Exasol"),
  CLICKHOUSE("ClickHouse"),
  CASSANDRA("Cassandra"),
  HIVE("Hive"),
  SNOWFLAKE("Snowflake"),
  BIGQUERY("BigQuery"),
  CLOUD_SPANNER("Cloud Spanner"),
  MONGO("MongoDB"),
  COUCHBASE_QUERY("Couchbase Query"),
  GBASE("GBase");

  /**
   * MARIA is the very same constant as MARIADB, so identity checks with either name agree.
   */
  public static final Dbms MARIA = MARIADB;
  /**
   * Both sets hold exactly MONGO and COUCHBASE_QUERY.
   */
  public static final Set<Dbms> PSEUDO_SUPPORTED = EnumSet.of(MONGO, COUCHBASE_QUERY);
  public static final Set<Dbms> DOCUMENT_ORIENTED = EnumSet.of(MONGO, COUCHBASE_QUERY);

  private final String myDisplayName;

  Dbms(String displayName) {
    myDisplayName = displayName;
  }

  public @NotNull String getName() {
    return name();
  }

  public @NotNull String getDisplayName() {
    return myDisplayName;
  }

  public boolean is(@NotNull Dbms dbms) {
    return this == dbms;
  }

  public boolean in(@NotNull Set<Dbms> set) {
    return set.contains(this);
  }

  /**
   * Matches the name or the display name, ignoring case; anything else is UNKNOWN.
   */
  public static @NotNull Dbms fromString(@Nullable String name) {
    if (name == null) return UNKNOWN;
    // Constants are tried in declaration order and the first match wins; "sql server" matches
    // MSSQL through its display name, and "mssql" matches it through its name.
    for (Dbms dbms : values()) {
      if (dbms.name().equalsIgnoreCase(name) || dbms.myDisplayName.equalsIgnoreCase(name)) return dbms;
    }
    return UNKNOWN;
  }

  /**
   * Guesses the kind from a connection's URL: "jdbc:h2:mem:x" gives H2; anything unknown is UNKNOWN.
   */
  public static @NotNull Dbms forConnection(@Nullable RawConnectionConfig config) {
    String url = config == null ? null : config.getUrl();
    if (url == null || !url.startsWith("jdbc:")) return UNKNOWN;
    // The subprotocol runs from index 5 to the next colon: in "jdbc:h2:mem:x" that colon is at
    // index 7, giving "h2". With no further colon indexOf gives -1, Math.max keeps the end at 5,
    // and the empty text matches nothing and ends as UNKNOWN.
    String sub = url.substring(5, Math.max(5, url.indexOf(':', 5))).toLowerCase(Locale.ROOT);
    for (Dbms dbms : values()) {
      if (dbms != UNKNOWN && dbms.name().toLowerCase(Locale.ROOT).equals(sub)) return dbms;
    }
    return switch (sub) {
      case "postgresql" -> POSTGRES;
      case "sqlserver" -> MSSQL;
      case "mariadb" -> MARIADB;
      default -> UNKNOWN;
    };
  }

  /**
   * The kind a data source's URL names.
   */
  public static @NotNull Dbms forDataSource(@NotNull LocalDataSource dataSource) {
    return forConnection(dataSource);
  }

  public boolean isPostgres() { return this == POSTGRES; }
  public boolean isOracle() { return this == ORACLE; }
  public boolean isMicrosoft() { return this == MSSQL || this == AZURE; }
  public boolean isSybase() { return this == SYBASE; }
  public boolean isTransactSql() { return isMicrosoft() || isSybase(); }
  public boolean isMysql() { return this == MYSQL || this == MYSQL_AURORA || this == MARIADB || this == MEMSQL; }
  public boolean isSqlite() { return this == SQLITE; }
  public boolean isH2() { return this == H2; }
  public boolean isHsqldb() { return this == HSQLDB; }
  public boolean isDerby() { return this == DERBY; }
  public boolean isDb2() { return this == DB2 || this == DB2_LUW || this == DB2_IS || this == DB2_ZOS; }
  public boolean isClickHouse() { return this == CLICKHOUSE; }
  public boolean isCassandra() { return this == CASSANDRA; }
  public boolean isHive() { return this == HIVE; }
  public boolean isVertica() { return this == VERTICA; }
  public boolean isMongo() { return this == MONGO; }
}
