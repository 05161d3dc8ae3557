/*
 * A Spring context model rooted at one configuration class, tied to a module and a set of active
 * profiles. Local beans come from the class itself plus the context beans SpringJamUtils reports
 * for it, computed under a recursion guard. Related models come from two caches. The first holds
 * dependent local models: imported XML files, imported classes, component-scanned configurations,
 * custom enable annotations and custom dependencies. The second adds package-scan models and
 * static inner configuration classes. Both caches are CachedValues created on first use and
 * invalidated by getOutsideModelDependencies, and equality rests on class, module and profile
 * string.
 */
package com.intellij.spring.contexts.model;

import com.intellij.jam.JamService;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.psi.CommonClassNames;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PackageScope;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.SpringLocalModelFactory;
import com.intellij.spring.contexts.model.graph.LocalModelDependency;
import com.intellij.spring.contexts.model.graph.LocalModelDependencyType;
import com.intellij.spring.model.BeanService;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.jam.JamPsiMemberSpringBean;
import com.intellij.spring.model.jam.SpringJamModel;
import com.intellij.spring.model.jam.javaConfig.SpringJavaBean;
import com.intellij.spring.model.jam.stereotype.CustomSpringComponent;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;
import com.intellij.spring.model.jam.stereotype.SpringConfiguration;
import com.intellij.spring.model.jam.utils.SpringJamUtils;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.model.utils.SpringProfileUtils;
import com.intellij.spring.model.xml.context.SpringBeansPackagesScan;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalAnnotationModelImpl extends LocalAnnotationModel {

  /**
   * The configuration class this model is built around; every bean, file and scan lookup starts
   * from it.
   */
  @NotNull private final PsiClass myClass;
  @NotNull private final Module myModule;
  /**
   * Active profiles passed in at construction, used to filter scanned configurations and passed on
   * to every nested model this one creates.
   */
  @NotNull private final Set<String> myActiveProfiles;

  /**
   * Created lazily by getOrCreateLocalRelatedModels and recomputed only when the outside model
   * dependencies change.
   */
  private CachedValue<Set<CommonSpringModel>> myLocalRelatedModels;
  /**
   * Created lazily by getDependentLocalModels; it also feeds the related-models cache, so both are
   * invalidated by the same dependencies.
   */
  private CachedValue<Set<Pair<LocalModel, LocalModelDependency>>> myDependentLocalModels;

  public LocalAnnotationModelImpl(@NotNull final PsiClass aClass, @NotNull final Module module, @NotNull final Set<String> activeProfiles) {
    myClass = aClass;
    myModule = module;
    myActiveProfiles = activeProfiles;
  }

  @Override
  @NotNull
  public PsiClass getConfig() {
    return myClass;
  }

  @Override
  protected Collection<SpringBeanPointer> calculateLocalBeans() {
    // If this class is already being computed further up the same call stack,
    // doPreventingRecursion returns null instead of recursing, and the null is turned into an
    // empty set below.
    Set<SpringBeanPointer> beans = RecursionManager.createGuard("LocalAnnotationModel#calculateAllBeans").doPreventingRecursion(myClass, true, () -> {
      Set<CommonSpringBean> allBeans = ContainerUtil.newLinkedHashSet();
      // The linked set keeps the config class's own bean first, when one exists, and drops
      // duplicates that the context beans might repeat.
      ContainerUtil.addIfNotNull(allBeans, getBeanForClass(myClass));
      allBeans.addAll(SpringJamUtils.getInstance().getContextBeans(myClass, getActiveProfiles()));
      return BeanService.getInstance().mapSpringBeans(allBeans);
    });
    return beans == null ? Collections.<SpringBeanPointer>emptySet() : beans;
  }

  @Nullable
  private static CommonSpringBean getBeanForClass(@NotNull final PsiClass aClass) {
    final Project project = aClass.getProject();
    final JamPsiMemberSpringBean psiMemberSpringBean =
      JamService.getJamService(project).getJamElement(JamPsiMemberSpringBean.PSI_MEMBER_SPRING_BEAN_JAM_KEY, aClass);

    if (psiMemberSpringBean != null) return psiMemberSpringBean;

    // Used only when no JAM bean is registered for the class. Interfaces and abstract classes
    // never become beans, and a concrete class must also pass the candidate check to be wrapped as
    // a CustomSpringComponent.
    if (!aClass.isInterface() && !aClass.hasModifierProperty(PsiModifier.ABSTRACT) && SpringCommonUtils.isSpringBeanCandidateClass(aClass)) {
      return new CustomSpringComponent(aClass);
    }

    return null;
  }

  @Override
  public Set<CommonSpringModel> getRelatedModels() {
    // The custom discovered beans model is added on every call and sits outside the cached set, so
    // it is never stored in myLocalRelatedModels.
    Set<CommonSpringModel> models = ContainerUtil.newLinkedHashSet();
    models.addAll(getOrCreateLocalRelatedModels());
    models.add(getCustomDiscoveredBeansModel());
    return models;
  }

  @NotNull
  private Set<CommonSpringModel> getOrCreateLocalRelatedModels() {

    if (myLocalRelatedModels == null) {
      myLocalRelatedModels = CachedValuesManager.getManager(getConfig().getProject()).createCachedValue(() -> {
        Set<CommonSpringModel> models = ContainerUtil.newLinkedHashSet();

        // Only the model half of each pair is kept; the dependency describing how it was reached
        // is dropped here.
        for (Pair<LocalModel, LocalModelDependency> pair : getDependentLocalModels()) {
          models.add(pair.first);
        }

        // This model is passed as the only source whose package scans are turned into models.
        models.addAll(getPackageScanModels(Collections.singleton(this), myModule, myActiveProfiles));
        models.addAll(getInnerStaticClassConfigurations(getConfig(), getModule(), getActiveProfiles()));

        return CachedValueProvider.Result.create(models, getOutsideModelDependencies(this));
      }, false);
    }

    return myLocalRelatedModels.getValue();
  }

  public static Set<CommonSpringModel> getInnerStaticClassConfigurations(@NotNull final PsiClass config,
                                                                         @NotNull final Module module,
                                                                         final Set<String> activeProfiles) {
    // getAllInnerClasses also returns inner classes inherited from superclasses. A class is kept
    // only if it is static and has a SpringConfiguration JAM element, and a null from the factory
    // is skipped.
    Set<CommonSpringModel> models = ContainerUtil.newHashSet();
    for (PsiClass psiClass : config.getAllInnerClasses()) {
      if (!psiClass.hasModifierProperty(PsiModifier.STATIC)) continue;

      Project project = psiClass.getProject();
      if (JamService.getJamService(project).getJamElement(SpringConfiguration.JAM_KEY, psiClass) == null) continue;

      ContainerUtil.addIfNotNull(models, SpringLocalModelFactory.getInstance().getOrCreateLocalAnnotationModel(psiClass, module, activeProfiles));
    }

    return models;
  }

  @Override
  @NotNull
  public Module getModule() {
    return myModule;
  }

  @Override
  @NotNull
  public Set<String> getProfiles() {
    // These are the profiles declared on the configuration class and its bean methods, not the
    // active ones. The result is empty when the class is not a SpringConfiguration.
    Set<String> allProfiles = ContainerUtil.newLinkedHashSet();

    final SpringConfiguration configuration = getConfiguration();
    if (configuration != null) {
      allProfiles.addAll(configuration.getProfile().getNames());

      for (SpringJavaBean bean : configuration.getBeans()) {
        allProfiles.addAll(bean.getProfile().getNames());
      }
    }

    return allProfiles;
  }

  @Override
  @NotNull
  public Set<PsiFile> getConfigFiles() {
    Set<PsiFile> files = ContainerUtil.newLinkedHashSet();

    // An invalid class yields an empty set, so no PSI is touched after the class has been
    // invalidated.
    if (myClass.isValid()) {
      files.add(myClass.getContainingFile());
      files.addAll(SpringJamUtils.getInstance().getImportedResources(myClass, myModule));
    }

    return files;
  }

  @Override
  public boolean hasConfigFile(@NotNull final PsiFile configFile) {
    if (!myClass.isValid()) return false;

    // A Java-like file matches only when it is the file that contains the config class.
    if (configFile instanceof PsiClassOwner) {
      if (myClass.getContainingFile().equals(configFile)) return true;
    }
    if (configFile instanceof XmlFile) {
      // FindProcessor stops the traversal at the first imported-resource pair whose XML list
      // contains the file. Files that are neither class owners nor XML always give false.
      final CommonProcessors.FindProcessor<Pair<List<XmlFile>, ? extends PsiElement>> hasConfigFileProcessor =
        new CommonProcessors.FindProcessor<Pair<List<XmlFile>, ? extends PsiElement>>() {
          @Override
          protected boolean accept(Pair<List<XmlFile>, ? extends PsiElement> pair) {
            return pair.first.contains(configFile);
          }
        };

      SpringJamUtils.getInstance().processImportedResources(myClass, hasConfigFileProcessor, myModule);
      return hasConfigFileProcessor.isFound();
    }

    return false;
  }

  @Nullable
  public SpringConfiguration getConfiguration() {
    return JamService.getJamService(myClass.getProject()).getJamElement(SpringConfiguration.JAM_KEY, myClass);
  }

  @Override
  @NotNull
  public List<SpringBeansPackagesScan> getPackagesScans() {

    // The class's own scans come first, then those declared on each superclass, so scans inherited
    // from a base configuration are included.
    List<SpringBeansPackagesScan> packageScans = ContainerUtil.newSmartList();
    packageScans.addAll(SpringJamUtils.getInstance().getBeansPackagesScan(myClass));

    for (PsiClass superClass : InheritanceUtil.getSuperClasses(myClass)) {
      // java.lang.Object is skipped because it can declare no package scans.
      if (CommonClassNames.JAVA_LANG_OBJECT.equals(superClass.getQualifiedName())) continue;

      packageScans.addAll(SpringJamUtils.getInstance().getBeansPackagesScan(superClass));
    }

    return packageScans;
  }

  @Override
  @NotNull
  public Set<String> getActiveProfiles() {
    return myActiveProfiles;
  }

  @Override
  @NotNull
  public Set<Pair<LocalModel, LocalModelDependency>> getDependentLocalModels() {
    if (myDependentLocalModels == null) {
      myDependentLocalModels = CachedValuesManager.getManager(getConfig().getProject()).createCachedValue(() -> {

        final Module module = getModule();
        final Set<Pair<LocalModel, LocalModelDependency>> models = ContainerUtil.newHashSet();

        // When the module is disposed, an empty set is cached and no lookups are made against it.
        if (!module.isDisposed()) {
          SpringJamUtils.getInstance().processImportedResources(myClass, (Processor<Pair<List<XmlFile>, ? extends PsiElement>>)pair -> {
            for (XmlFile xmlFile : pair.first) {
              // Every XML file of each import pair becomes a model, and all of them share one
              // IMPORT dependency anchored on the pair's element.
              addNotNullModel(models, SpringLocalModelFactory.getInstance().getOrCreateLocalXmlModel(xmlFile, module, getActiveProfiles()),
                              LocalModelDependency.create(LocalModelDependencyType.IMPORT, pair.second));
            }
            return true;
          }, myModule);

          SpringJamUtils.getInstance().processImportedClasses(myClass, (Processor<Pair<PsiClass, ? extends PsiElement>>)pair -> {
            addNotNullModel(models, getLocalAnnotationModel(pair.first), LocalModelDependency.create(LocalModelDependencyType.IMPORT, pair.second));
            return true;
          });

          processScannedConfigurations(myClass, (Processor<Pair<PsiPackage, ? extends PsiElement>>)pair -> {
            // The module can be disposed while packages are still being processed; returning false
            // stops the remaining packages.
            if (module.isDisposed()) return false;

            final GlobalSearchScope moduleScope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module);
            // The scan covers the module with its dependencies and libraries, limited to the
            // package and its subpackages. Scanning com.foo therefore also finds configurations in
            // com.foo.bar.
            final GlobalSearchScope searchScope = moduleScope.intersectWith(PackageScope.packageScope(pair.first, true));

            List<SpringConfiguration> configurations = SpringJamModel.getModel(module).getConfigurations(searchScope);
            for (SpringConfiguration configuration : configurations) {
              // A configuration is skipped when its class is not a bean candidate or its profile
              // does not match the active profiles.
              if (!SpringCommonUtils.isSpringBeanCandidateClass(configuration.getPsiElement())) continue;
              if (!SpringProfileUtils.isProfileAccepted(configuration.getProfile(), getActiveProfiles())) continue;

              final PsiElement identifyingElementForDependency = pair.second;
              // The dependency is anchored on the scan's identifying element, or on the scanned
              // package when there is no such element.
              final LocalModelDependency localModelDependency =
                LocalModelDependency.create(LocalModelDependencyType.COMPONENT_SCAN, identifyingElementForDependency == null
                                                                                     ? pair.first : identifyingElementForDependency);

              addNotNullModel(models, getLocalAnnotationModel(configuration), localModelDependency);
            }

            return true;
          });

          SpringJamUtils.getInstance().processCustomAnnotations(myClass, enableAnnotation -> {
            addNotNullModel(models, getLocalAnnotationModel(enableAnnotation.getFirst()), enableAnnotation.getSecond());
            return true;
          });

          SpringJamUtils.getInstance().processCustomDependentLocalModels(this, (model, dependency) -> {
            addNotNullModel(models, model, dependency);
            return true;
          });
        }

        // A HashSet is used, so duplicate model-and-dependency pairs collapse but their order is
        // not kept.
        return CachedValueProvider.Result.create(models, getOutsideModelDependencies(this));
      }, false);
    }

    return myDependentLocalModels.getValue();
  }

  @Nullable
  private LocalAnnotationModel getLocalAnnotationModel(@NotNull final PsiClass aClass) {
    return SpringLocalModelFactory.getInstance().getOrCreateLocalAnnotationModel(aClass, getModule(), getActiveProfiles());
  }

  @Nullable
  private LocalAnnotationModel getLocalAnnotationModel(@NotNull final SpringConfiguration configuration) {
    return SpringLocalModelFactory.getInstance().getOrCreateLocalAnnotationModel(configuration.getPsiElement(), getModule(), getActiveProfiles());
  }

  private static boolean processScannedConfigurations(@NotNull final PsiClass classToProcess,
                                                      @NotNull final Processor<Pair<PsiPackage, ? extends PsiElement>> processor) {

    // Component scans hand packages to the processor themselves. Any other scan pairs each of its
    // packages with the scan's identifying element. Processing stops and returns false as soon as
    // the processor returns false.
    List<? extends SpringBeansPackagesScan> scans = SpringJamUtils.getInstance().getBeansPackagesScan(classToProcess);
    for (SpringBeansPackagesScan packagesScan : scans) {
      if (packagesScan instanceof SpringComponentScan) {
        final SpringComponentScan componentScan = (SpringComponentScan)packagesScan;
        if (!componentScan.processPsiPackages(processor)) return false;
      }
      else {
        for (PsiPackage aPackage : packagesScan.getPsiPackages()) {
          if (!processor.process(Pair.<PsiPackage, PsiElement>create(aPackage, packagesScan.getIdentifyingPsiElement()))) return false;
        }
      }
    }

    return true;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof LocalAnnotationModelImpl)) return false;

    LocalAnnotationModelImpl model = (LocalAnnotationModelImpl)o;
    if (!myClass.equals(model.myClass)) return false;
    if (!myModule.equals(model.myModule)) return false;
    // Profiles are compared through profilesAsString rather than by set equality, and hashCode
    // hashes the same string, so the two stay consistent.
    if (!SpringProfileUtils.profilesAsString(myActiveProfiles).equals(SpringProfileUtils.profilesAsString(model.myActiveProfiles))) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Class, module and profile string are mixed with the usual factor of 31, matching the three
    // fields equals compares.
    int result = myClass.hashCode();
    result = 31 * result + myModule.hashCode();
    result = 31 * result + SpringProfileUtils.profilesAsString(myActiveProfiles).hashCode();
    return result;
  }
}
