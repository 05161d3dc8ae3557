// Stand-in for the database meta-model: a Sybase table.
package com.intellij.database.model.sybase;

import com.intellij.database.model.basic.BasicTable;

public interface SybaseTable extends BasicTable {
}
