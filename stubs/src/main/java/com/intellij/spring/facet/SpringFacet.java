// Stand-in for the Spring model: the Spring facet of a module, holding its file sets in memory.
package com.intellij.spring.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.openapi.module.Module;

import java.util.LinkedHashSet;
import java.util.Set;

public class SpringFacet extends Facet<Object> {
  private static final FacetType<SpringFacet, Object> TYPE = new FacetType<>("Spring", "Spring") {
    @Override
    public SpringFacet createFacet(Module module, String name) {
      return new SpringFacet(this, module, name);
    }
  };
  /**
   * File sets live only in this set, with no facet configuration behind them, unlike the
   * platform's Spring facet, which keeps them in its configuration.
   */
  private final Set<SpringFileSet> myFileSets = new LinkedHashSet<>();

  private SpringFacet(FacetType<SpringFacet, Object> type, Module module, String name) {
    super(type, module, name);
  }

  public static SpringFacet getInstance(Module module) {
    return FacetManager.getInstance(module).getFacetByType(TYPE);
  }

  public static FacetType<SpringFacet, Object> getSpringFacetType() {
    return TYPE;
  }

  public Set<SpringFileSet> getFileSets() {
    return myFileSets;
  }

  public SpringFileSet addFileSet(String id, String name) {
    SpringFileSet fileSet = new SpringFileSet(id, name, this);
    myFileSets.add(fileSet);
    return fileSet;
  }
}
