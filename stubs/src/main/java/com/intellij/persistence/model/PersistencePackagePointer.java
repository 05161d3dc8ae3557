// Stand-in for the persistence model: a pointer to a persistence unit of a facet.
package com.intellij.persistence.model;

import com.intellij.persistence.facet.PersistenceFacet;

public interface PersistencePackagePointer {
  /** The facet of the unit; null once the unit is gone. */
  PersistenceFacet getPersistenceFacet();

  /** The unit's name in its persistence.xml. */
  String getPersistenceUnitName();
}
