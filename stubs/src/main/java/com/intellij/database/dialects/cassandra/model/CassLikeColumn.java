// Stand-in for the database meta-model: a column of a Cassandra table or view, or an attribute of a user type.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicLikeColumn;
import com.intellij.database.model.basic.BasicLikeTable;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicSchemaObject;

public interface CassLikeColumn extends BasicArrangedElement, BasicNamedElement, BasicSchemaObject, DasTypedObject, BasicLikeColumn {
  /** The table or view the column is in: its parent, when that is one (a type's attribute has none). */
  @Override
  default BasicLikeTable getLikeTable() {
    return getParent() instanceof BasicLikeTable ? (BasicLikeTable)getParent() : null;
  }

  @Override
  default com.intellij.database.model.ObjectKind getKind() {
    return com.intellij.database.model.ObjectKind.COLUMN;
  }
}
