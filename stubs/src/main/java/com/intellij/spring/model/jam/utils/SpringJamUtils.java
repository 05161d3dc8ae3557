// Stand-in for the Spring model: reads the annotations of configuration classes (annotations are not read here: finds nothing).
package com.intellij.spring.model.jam.utils;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.spring.contexts.model.LocalModel;
import com.intellij.spring.contexts.model.graph.LocalModelDependency;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.xml.context.SpringBeansPackagesScan;
import com.intellij.util.PairProcessor;
import com.intellij.util.Processor;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SpringJamUtils {
  /**
   * This stub makes a new object on each call, unlike the Spring plugin, where getInstance returns
   * its one shared application service.
   */
  public static SpringJamUtils getInstance() {
    return new SpringJamUtils();
  }

  public List<CommonSpringBean> getContextBeans(PsiClass aClass, Set<String> activeProfiles) {
    return Collections.emptyList();
  }

  public List<XmlFile> getImportedResources(PsiClass aClass, Module module) {
    return Collections.emptyList();
  }

  public boolean processImportedResources(PsiClass aClass, Processor<Pair<List<XmlFile>, ? extends PsiElement>> processor, Module module) {
    return true;
  }

  public boolean processImportedClasses(PsiClass aClass, Processor<Pair<PsiClass, ? extends PsiElement>> processor) {
    return true;
  }

  public List<? extends SpringBeansPackagesScan> getBeansPackagesScan(PsiClass aClass) {
    return Collections.emptyList();
  }

  public boolean processCustomAnnotations(PsiClass aClass, Processor<Pair<PsiClass, LocalModelDependency>> processor) {
    return true;
  }

  public boolean processCustomDependentLocalModels(LocalModel model, PairProcessor<LocalModel, LocalModelDependency> processor) {
    return true;
  }
}
