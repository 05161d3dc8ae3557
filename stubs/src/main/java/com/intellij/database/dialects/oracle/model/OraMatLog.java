// Stand-in for the database meta-model: an Oracle materialized view log, kept for the table it logs.
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicElement;

public interface OraMatLog extends com.intellij.database.model.oracle.OraMatLog {
  default BasicElement getTable() {
    return getParent();
  }
}
