// Stand-in for the database meta-model: an argument of a PostgreSQL-like routine.
package com.intellij.database.model.postgresbase;

import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicElement;

public interface PostgresBaseArgument extends BasicElement {
  /** The name the argument is passed by, or null for an argument passed by position only. */
  String getNaturalName();

  DasArgument.Direction getArgumentDirection();

  DataType getDataType();

  default DasArgument.Direction getDirection() {
    return getArgumentDirection();
  }

  default String getDefaultExpression() {
    return null;
  }

  /** The argument's mode as a routine signature writes it (in, out, inout, variadic), or null. */
  default String getDirStr() {
    return null;
  }
}
