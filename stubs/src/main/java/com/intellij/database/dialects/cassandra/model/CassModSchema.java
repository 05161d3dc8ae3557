// Stand-in for the database meta-model: a modifiable Cassandra keyspace.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;

public interface CassModSchema extends CassSchema, BasicModNamedElement {
  boolean getCurrent();

  void setCurrent(boolean current);

  ModNamingFamily<? extends CassModTable> getTables();

  ModNamingFamily<? extends CassModMatView> getMatViews();

  ModNamingIdentifyingFamily<? extends CassModFunction> getFunctions();

  ModNamingIdentifyingFamily<? extends CassModAggregate> getAggregates();

  ModNamingIdentifyingFamily<? extends CassModObjectType> getDefTypes();
}
