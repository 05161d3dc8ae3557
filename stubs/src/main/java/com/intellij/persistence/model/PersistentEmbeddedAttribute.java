// Stand-in for the persistence model: an embedded attribute.
package com.intellij.persistence.model;

public interface PersistentEmbeddedAttribute extends PersistentAttribute {
}
