package com.intellij.sql.formatter;

/** The kind of statement a query block formats. */
public enum SqlQueryCategory {
  QUERY_SELECT, QUERY_INSERT, QUERY_UPDATE, QUERY_DELETE
}
