// Stand-in for the Spring model: the annotated configurations of a module (none are indexed here).
package com.intellij.spring.model.jam;

import com.intellij.openapi.module.Module;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.spring.model.jam.stereotype.SpringConfiguration;

import java.util.Collections;
import java.util.List;

public class SpringJamModel {
  public static SpringJamModel getModel(Module module) {
    return new SpringJamModel();
  }

  public List<SpringConfiguration> getConfigurations(GlobalSearchScope scope) {
    return Collections.emptyList();
  }
}
