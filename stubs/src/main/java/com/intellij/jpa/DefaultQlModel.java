// Stand-in for the JPA support: the query language model of a module's JPA facet.
package com.intellij.jpa;

import com.intellij.jpa.ql.model.QlModel;
import com.intellij.openapi.module.Module;

public class DefaultQlModel implements QlModel {
  private final boolean myNative;
  private final Module myModule;

  public DefaultQlModel(boolean isNative, Module module) {
    myNative = isNative;
    myModule = module;
  }
}
