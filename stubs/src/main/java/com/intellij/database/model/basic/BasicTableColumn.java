// Stand-in for the database meta-model: a column of a table.
package com.intellij.database.model.basic;

public interface BasicTableColumn extends BasicLikeColumn {
}
