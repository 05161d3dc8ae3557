// Stand-in for the database core: a database product.
package com.intellij.database;

public final class Dbms {
  public static final Dbms UNKNOWN = new Dbms("UNKNOWN");
  public static final Dbms MYSQL = new Dbms("MYSQL");
  public static final Dbms MARIADB = new Dbms("MARIADB");
  public static final Dbms POSTGRES = new Dbms("POSTGRES");
  public static final Dbms SYBASE = new Dbms("SYBASE");
  public static final Dbms MSSQL = new Dbms("MSSQL");
  public static final Dbms CASSANDRA = new Dbms("CASSANDRA");
  public static final Dbms ORACLE = new Dbms("ORACLE");

  private final String myName;

  private Dbms(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public boolean isPostgres() {
    return this == POSTGRES;
  }

  public boolean isMysql() {
    return this == MYSQL || this == MARIADB;
  }

  @Override
  public String toString() {
    return myName;
  }
}
