// Stand-in for the persistence model: the table of a JPA entity mapping.
package com.intellij.jpa.model.common.persistence.mapping;

import com.intellij.util.xml.GenericValue;

public interface Table {
  GenericValue<String> getTableName();

  GenericValue<String> getSchema();
}
