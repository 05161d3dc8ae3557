// Stand-in for the database meta-model: a Sybase table column.
package com.intellij.database.model.sybase;

import com.intellij.database.model.basic.BasicTableColumn;

public interface SybaseTableColumn extends BasicTableColumn {
  default boolean isAutoInc() {
    return false;
  }
}
