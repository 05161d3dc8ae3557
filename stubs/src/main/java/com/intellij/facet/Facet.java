// Stand-in for the host program: a framework's settings attached to a module.
package com.intellij.facet;

import com.intellij.openapi.module.Module;

public class Facet<C> {
  private final FacetType<?, C> myType;
  private final Module myModule;
  private final String myName;

  public Facet(FacetType<?, C> type, Module module, String name) {
    myType = type;
    myModule = module;
    myName = name;
  }

  public FacetType<?, C> getType() {
    return myType;
  }

  public Module getModule() {
    return myModule;
  }
}
