// Stand-in for the database meta-model: a modifiable Cassandra keyspace.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModElement;

public interface CassModSchema extends CassSchema, BasicModElement {
}
