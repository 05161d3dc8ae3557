// Stand-in for the SQL PSI (product subsystem): the type of an SQL expression.
package com.intellij.sql.psi;

public interface SqlType {
  SqlType UNKNOWN = () -> Category.UNKNOWN;

  Category getCategory();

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
