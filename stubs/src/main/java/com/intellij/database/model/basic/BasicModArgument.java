// Stand-in for the database meta-model: a modifiable argument of a routine.
package com.intellij.database.model.basic;

import com.intellij.database.model.DataType;

public interface BasicModArgument extends BasicArgument, BasicModElement {
  void setDataType(DataType dataType);

  void setArgumentDirection(Direction direction);
}
