// Stand-in for the database meta-model: a Sybase view column.
package com.intellij.database.model.sybase;

import com.intellij.database.model.basic.BasicLikeColumn;

public interface SybaseViewColumn extends BasicLikeColumn {
}
