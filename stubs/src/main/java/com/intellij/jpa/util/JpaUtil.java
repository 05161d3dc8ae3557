// Stand-in for the JPA support: finds a module's JPA facet (modules here have none).
package com.intellij.jpa.util;

import com.intellij.openapi.module.Module;

public class JpaUtil {
  public static Object getJpaFacet(Module module) {
    return null;
  }
}
