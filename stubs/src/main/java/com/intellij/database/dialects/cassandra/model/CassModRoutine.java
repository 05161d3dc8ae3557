// Stand-in for the database meta-model: a modifiable Cassandra function or aggregate.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModNamedElement;

public interface CassModRoutine extends CassRoutine, BasicModNamedElement {
  @Override
  CassModSchema getSchema();

  @Override
  com.intellij.database.model.basic.BasicModModel getModel();

  @Override
  com.intellij.database.model.families.ModPositioningNamingFamily<? extends CassModArgument> getArguments();
}
