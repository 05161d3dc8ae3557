// Stand-in for the database meta-model: a column of a Hive view.
package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.model.basic.BasicLikeColumn;

public interface HiveBaseViewColumn extends BasicLikeColumn {
}
