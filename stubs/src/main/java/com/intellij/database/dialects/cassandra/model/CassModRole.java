// Stand-in for the database meta-model: a modifiable Cassandra role (a user before 2.2).
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModElement;

public interface CassModRole extends BasicModElement {
  @Override
  default com.intellij.database.model.ObjectKind getKind() {
    return com.intellij.database.model.ObjectKind.ROLE;
  }

  boolean getSuperRole();

  void setSuperRole(boolean superRole);

  boolean getCanLogin();

  void setCanLogin(boolean canLogin);
}
