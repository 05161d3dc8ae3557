// Stand-in for the host program: adds a facet of a kind to a module.
package com.intellij.facet.impl;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.openapi.module.Module;

public class FacetUtil {
  public static <F extends Facet<C>, C> F addFacet(Module module, FacetType<F, C> type) {
    F facet = type.createFacet(module, type.getPresentableName());
    FacetManager.getInstance(module).addFacet(facet);
    return facet;
  }
}
