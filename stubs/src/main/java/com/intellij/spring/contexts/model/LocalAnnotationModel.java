// Stand-in for the Spring model: the beans of one configuration class; subclasses compute them.
package com.intellij.spring.contexts.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.contexts.model.graph.LocalModelDependency;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.xml.context.SpringBeansPackagesScan;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class LocalAnnotationModel implements LocalModel {
  public abstract PsiClass getConfig();

  protected abstract Collection<SpringBeanPointer> calculateLocalBeans();

  public abstract Set<CommonSpringModel> getRelatedModels();

  public abstract Set<String> getProfiles();

  public abstract Set<PsiFile> getConfigFiles();

  public abstract boolean hasConfigFile(PsiFile configFile);

  public abstract List<SpringBeansPackagesScan> getPackagesScans();

  public abstract Set<String> getActiveProfiles();

  public abstract Set<Pair<LocalModel, LocalModelDependency>> getDependentLocalModels();

  public Collection<SpringBeanPointer> getLocalBeans() {
    return calculateLocalBeans();
  }

  /** The beans found by custom discoverers (none here): an empty model of the same module. */
  public CommonSpringModel getCustomDiscoveredBeansModel() {
    Module module = getModule();
    return () -> module;
  }

  /** The models of the packages the given models scan (no packages are scanned here). */
  protected static Set<CommonSpringModel> getPackageScanModels(Set<? extends LocalModel> models, Module module, Set<String> activeProfiles) {
    return Collections.emptySet();
  }

  /** What outside the model its cached values depend on (nothing here). */
  protected static Object[] getOutsideModelDependencies(LocalModel model) {
    return new Object[0];
  }

  protected static void addNotNullModel(Set<Pair<LocalModel, LocalModelDependency>> models, LocalModel model, LocalModelDependency dependency) {
    if (model != null) models.add(Pair.create(model, dependency));
  }
}
