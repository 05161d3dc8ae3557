// Stand-in for the database meta-model: a Hive table.
package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.model.basic.BasicTable;

public interface HiveBaseTable extends BasicTable {
}
