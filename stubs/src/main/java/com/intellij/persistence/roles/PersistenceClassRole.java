// Stand-in for the persistence model: a role a class plays, with its persistent object.
package com.intellij.persistence.roles;

import com.intellij.persistence.model.PersistentObject;

public interface PersistenceClassRole {
  PersistenceClassRoleEnum getType();

  PersistentObject getPersistentObject();
}
