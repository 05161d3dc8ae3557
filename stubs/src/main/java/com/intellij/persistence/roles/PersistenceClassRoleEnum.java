// Stand-in for the persistence model: the roles a class can play.
package com.intellij.persistence.roles;

public enum PersistenceClassRoleEnum {
  ENTITY, EMBEDDABLE, MAPPED_SUPERCLASS
}
