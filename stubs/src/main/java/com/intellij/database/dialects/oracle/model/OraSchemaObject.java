// Stand-in for the database meta-model: an Oracle object in a schema.
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicSchemaObject;

public interface OraSchemaObject extends BasicSchemaObject, BasicNamedElement {
  void setComment(String comment);
}
