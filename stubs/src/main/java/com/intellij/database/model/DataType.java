// Stand-in for the database meta-model: a data type with its full specification, e.g. varchar(10).
package com.intellij.database.model;

public class DataType implements DasType {
  public static final DataType UNKNOWN = new DataType("", "", false);

  public final String typeName;
  public final String specification;
  public final boolean custom;

  public DataType(String typeName, String specification, boolean custom) {
    this.typeName = typeName;
    this.specification = specification;
    this.custom = custom;
  }

  @Override
  public String getSpecification() {
    return specification;
  }

  @Override
  public String toString() {
    return specification;
  }
}
