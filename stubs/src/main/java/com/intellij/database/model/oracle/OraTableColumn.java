// Stand-in for the database meta-model: an Oracle table column.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicTableColumn;

public interface OraTableColumn extends BasicTableColumn {
}
