// Stand-in for the database meta-model: makes a data type from its text, the type name being the text before its first parenthesis.
package com.intellij.database.model.properties;

import com.intellij.database.model.DataType;

public final class DataTypeFactory {
  private DataTypeFactory() {
  }

  public static DataType of(String specification) {
    int paren = specification.indexOf('(');
    return new DataType(paren < 0 ? specification : specification.substring(0, paren), specification, false);
  }
}
