// Stand-in for the database meta-model: a modifiable column or user type attribute.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModNamedElement;

public interface CassModLikeColumn extends CassLikeColumn, BasicModArrangedElement, BasicModNamedElement {
  void setDataType(DataType dataType);
}
