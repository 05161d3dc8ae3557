// Stand-in for the database meta-model: a Cassandra role (a user before 2.2).
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicElement;

public interface CassRole extends BasicElement {
  boolean isSuperRole();

  boolean isCanLogin();
}
