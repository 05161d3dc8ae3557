// Stand-in for the database meta-model: the root of a Cassandra model.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicRoot;

public interface CassRoot extends BasicRoot {
  @Override
  default ObjectKind getKind() {
    return ObjectKind.ROOT;
  }
}
