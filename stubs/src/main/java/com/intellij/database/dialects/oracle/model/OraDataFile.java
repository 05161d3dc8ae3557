// Stand-in for the database meta-model: an Oracle data file (its name is the file's path) of a tablespace.
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicElement;

public interface OraDataFile extends BasicElement {
  default BasicElement getTablespace() {
    return getParent();
  }
}
