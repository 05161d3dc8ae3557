// Stand-in for the database meta-model: a modifiable Cassandra model.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModModel;

public interface CassModModel extends BasicModModel {
}
