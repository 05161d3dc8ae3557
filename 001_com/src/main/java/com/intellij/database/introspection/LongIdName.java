package com.intellij.database.introspection;

/**
 * One row of an id and a name, as a query lists databases or schemas; the fields take the columns
 * of their names.
 */
public class LongIdName {
  public long id;
  public String name;
}
