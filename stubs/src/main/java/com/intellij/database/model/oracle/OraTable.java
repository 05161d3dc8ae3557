// Stand-in for the database meta-model: an Oracle table.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicTable;

public interface OraTable extends BasicTable {
}
