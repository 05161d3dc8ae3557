// Stand-in for the database meta-model: an argument of a routine.
package com.intellij.database.model.basic;

import com.intellij.database.model.DataType;

public interface BasicArgument extends BasicElement, com.intellij.database.model.DasArgument {
  BasicRoutine getRoutine();

  DataType getDataType();

  /** IN unless set otherwise. */
  default Direction getArgumentDirection() {
    return Direction.IN;
  }
}
