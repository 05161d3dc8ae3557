// Stand-in for the Spring model: makes the local model of a configuration class or file (none are built here).
package com.intellij.spring;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlFile;
import com.intellij.spring.contexts.model.LocalAnnotationModel;
import com.intellij.spring.contexts.model.LocalXmlModel;

import java.util.Set;

public class SpringLocalModelFactory {
  public static SpringLocalModelFactory getInstance() {
    return new SpringLocalModelFactory();
  }

  public LocalAnnotationModel getOrCreateLocalAnnotationModel(PsiClass aClass, Module module, Set<String> activeProfiles) {
    return null;
  }

  public LocalXmlModel getOrCreateLocalXmlModel(XmlFile file, Module module, Set<String> activeProfiles) {
    return null;
  }
}
