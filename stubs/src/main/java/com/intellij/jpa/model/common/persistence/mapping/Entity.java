// Stand-in for the persistence model: a JPA entity mapping.
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentEntity;

public interface Entity extends PersistentEntity {
  Table getTable();
}
