// Stand-in for the database meta-model: a Cassandra function or aggregate.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicRoutine;
import com.intellij.database.model.basic.BasicSchemaObject;
import com.intellij.database.model.families.PositioningNamingFamily;

public interface CassRoutine extends BasicRoutine, BasicSchemaObject, BasicNamedElement, DasRoutine {
  @Override
  CassSchema getSchema();

  PositioningNamingFamily<? extends CassArgument> getArguments();
}
