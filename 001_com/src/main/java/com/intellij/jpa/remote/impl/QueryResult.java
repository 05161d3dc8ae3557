package com.intellij.jpa.remote.impl;

import java.io.Serializable;

/**
 * The result of a query run by the JPA console, in the console's own process; RemoteQueryResultImpl
 * hands it on over RMI.
 */
public interface QueryResult {
  /**
   * Moves to the next row; false when there is none.
   */
  boolean next() throws Exception;

  Object getObject(int index) throws Exception;

  int getSize() throws Exception;

  Column[] getColumnInfos(int start, int pageSize, String[] expectedColumns) throws Exception;

  /**
   * A column of the result; sent to the client as it is.
   */
  class Column implements Serializable {
    private final String myName;

    public Column(String name) {
      myName = name;
    }

    public String getName() {
      return myName;
    }
  }
}
