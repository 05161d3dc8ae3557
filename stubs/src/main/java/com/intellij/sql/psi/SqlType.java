// Stand-in for the SQL PSI (product subsystem): the type of an SQL expression.
package com.intellij.sql.psi;

public interface SqlType {
  SqlType UNKNOWN = () -> Category.UNKNOWN;

  Category getCategory();

  /** The type as shown to a user: its data type's specification, or else its category in lower case. */
  default String getDisplayName() {
    com.intellij.database.model.DataType dataType = getDataType();
    return dataType != null ? dataType.getSpecification() : getCategory().name().toLowerCase(java.util.Locale.ENGLISH);
  }

  default com.intellij.database.model.DataType getDataType() {
    return null;
  }

  enum Category {
    UNKNOWN, INTEGER, REAL, STRING, BOOLEAN, DATE_TIME, DATE, TIME, TIMESTAMP, INTERVAL, BYTES, ARRAY, RECORD, SETOF, TABLE, REFERENCE;

    public boolean is(SqlType type) {
      return type != null && type.getCategory() == this;
    }
  }
}
