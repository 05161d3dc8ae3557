package com.intellij.database.remote.jdbc;

import java.io.Serializable;

/**
 * What a statement parameter is bound as: the column's Java class, type name, JDBC type and index.
 */
public class ColumnInfo implements Serializable {
  private final String myJavaClassName;
  private final String myTypeName;
  private final int myType;
  private final int myIndex;

  public ColumnInfo(String javaClassName, String typeName, int type, int index) {
    myJavaClassName = javaClassName;
    myTypeName = typeName;
    myType = type;
    myIndex = index;
  }

  public String getJavaClassName() {
    return myJavaClassName;
  }

  public String getTypeName() {
    return myTypeName;
  }

  public int getType() {
    return myType;
  }

  public int getIndex() {
    return myIndex;
  }
}
