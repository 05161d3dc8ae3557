// Stand-in for the database meta-model: a table.
package com.intellij.database.model.basic;

public interface BasicTable extends BasicLikeTable, BasicTableOrView, BasicMajorObject {
}
