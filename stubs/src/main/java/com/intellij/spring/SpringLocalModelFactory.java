// Stand-in for the Spring model: makes the local model of a configuration class, one per class, module and profiles (no XML models are built here).
package com.intellij.spring;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlFile;
import com.intellij.spring.contexts.model.LocalAnnotationModel;
import com.intellij.spring.contexts.model.LocalAnnotationModelImpl;
import com.intellij.spring.contexts.model.LocalXmlModel;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SpringLocalModelFactory {
  private static final SpringLocalModelFactory ourInstance = new SpringLocalModelFactory();
  private final Map<LocalAnnotationModelImpl, LocalAnnotationModelImpl> myAnnotationModels = new ConcurrentHashMap<>();

  public static SpringLocalModelFactory getInstance() {
    return ourInstance;
  }

  public LocalAnnotationModel getOrCreateLocalAnnotationModel(PsiClass aClass, Module module, Set<String> activeProfiles) {
    LocalAnnotationModelImpl model = new LocalAnnotationModelImpl(aClass, module, activeProfiles);
    return myAnnotationModels.computeIfAbsent(model, m -> m);
  }

  public LocalXmlModel getOrCreateLocalXmlModel(XmlFile file, Module module, Set<String> activeProfiles) {
    return null;
  }
}
