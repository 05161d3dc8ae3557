// Stand-in for the persistence model: a role a class plays, with its persistent object.
package com.intellij.persistence.roles;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.persistence.model.PersistentObject;

import javax.swing.Icon;

public interface PersistenceClassRole {
  PersistenceClassRoleEnum getType();

  PersistentObject getPersistentObject();

  CommonModelElement getEntityListener();

  Icon getIcon();
}
