// Stand-in for the persistence model: a persistent entity.
package com.intellij.persistence.model;

public interface PersistentEntity extends PersistentObject {
}
