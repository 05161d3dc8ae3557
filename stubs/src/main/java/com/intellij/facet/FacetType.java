// Stand-in for the host program: a kind of facet, which creates facets of its kind.
package com.intellij.facet;

import com.intellij.openapi.module.Module;

public abstract class FacetType<F extends Facet<C>, C> {
  private final String myStringId;
  private final String myPresentableName;

  protected FacetType(String stringId, String presentableName) {
    myStringId = stringId;
    myPresentableName = presentableName;
  }

  public String getStringId() {
    return myStringId;
  }

  public String getPresentableName() {
    return myPresentableName;
  }

  public abstract F createFacet(Module module, String name);
}
