// Stand-in for the host program: the facets of one module, held in memory.
package com.intellij.facet;

import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FacetManager {
  private static final Map<Module, FacetManager> ourManagers = new WeakHashMap<>();
  private final List<Facet<?>> myFacets = new ArrayList<>();

  public static synchronized FacetManager getInstance(Module module) {
    return ourManagers.computeIfAbsent(module, m -> new FacetManager());
  }

  public <F extends Facet<?>> F getFacetByType(FacetType<F, ?> type) {
    for (Facet<?> facet : myFacets) {
      if (facet.getType() == type) {
        @SuppressWarnings("unchecked") F result = (F)facet;
        return result;
      }
    }
    return null;
  }

  /** The facet of the kind with the id, or null. */
  public Facet<?> findFacet(String typeId) {
    for (Facet<?> facet : myFacets) {
      if (facet.getType().getStringId().equals(typeId)) return facet;
    }
    return null;
  }

  public void addFacet(Facet<?> facet) {
    myFacets.add(facet);
  }
}
