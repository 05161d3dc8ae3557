// Stand-in for the database meta-model: a modifiable column of a table or view.
package com.intellij.database.model.basic;

import com.intellij.database.model.DataType;

public interface BasicModTableColumn extends BasicTableColumn, BasicModNamedElement, BasicModArrangedElement {
  void setDataType(DataType dataType);

  void setNotNull(boolean notNull);

  void setDefaultExpression(String expression);
}
