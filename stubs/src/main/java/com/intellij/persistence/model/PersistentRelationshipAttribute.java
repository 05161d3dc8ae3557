// Stand-in for the persistence model: an association to other entities.
package com.intellij.persistence.model;

public interface PersistentRelationshipAttribute extends PersistentAttribute {
  RelationshipType getRelationshipType();
}
