// Stand-in for the database meta-model: the modifiable root of a Cassandra model, holding its roles.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.families.ModNamingFamily;

public interface CassModRoot extends CassRoot, BasicModRoot {
  ModNamingFamily<? extends CassModRole> getRoles();

  ModNamingFamily<? extends CassModSchema> getSchemas();
}
