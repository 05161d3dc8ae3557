// Stand-in for the database meta-model: a column of a Hive table.
package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.model.basic.BasicTableColumn;

public interface HiveBaseTableColumn extends BasicTableColumn {
}
