// Stand-in for the database meta-model: a Cassandra table.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicTable;
import com.intellij.database.model.basic.BasicTableOrView;

public interface CassTable extends CassLikeTable, BasicTableOrView, BasicTable {
}
