// Stand-in for the database meta-model: a data type with its full specification, e.g. varchar(10).
package com.intellij.database.model;

public class DataType implements DasType {
  public static final DataType UNKNOWN = new DataType("", "", false);

  public final String typeName;
  public final String specification;
  public final boolean custom;
  /** The values of an enum type, read from its specification such as enum('a','b'); null for other types. */
  public final java.util.List<String> enumValues;

  public DataType(String typeName, String specification, boolean custom) {
    this.typeName = typeName;
    this.specification = specification;
    this.custom = custom;
    int open = specification.indexOf('(');
    enumValues = "enum".equalsIgnoreCase(typeName) && open >= 0 && specification.endsWith(")")
                 ? java.util.List.of(specification.substring(open + 1, specification.length() - 1).split("\\s*,\\s*")) : null;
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
