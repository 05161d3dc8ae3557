// Stand-in for the database meta-model: a column of a Cassandra table or view, or an attribute of a user type.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicSchemaObject;

public interface CassLikeColumn extends BasicArrangedElement, BasicNamedElement, BasicSchemaObject, DasTypedObject {
  @Override
  default com.intellij.database.model.ObjectKind getKind() {
    return com.intellij.database.model.ObjectKind.COLUMN;
  }
}
