// Stand-in for the persistence model: the JPA facet of a module.
package com.intellij.persistence.facet;

import com.intellij.openapi.module.Module;

public interface PersistenceFacet {
  Module getModule();
}
