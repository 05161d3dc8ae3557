// Stand-in for the database meta-model: an ASE table column.
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.sybase.SybaseTableColumn;

public interface AseTableColumn extends SybaseTableColumn {
}
