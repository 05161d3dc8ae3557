/*
 * Finds the CDI injection points in a module or class and resolves which beans can satisfy one.
 * Injection points come from @Inject members, producers, observer methods and disposer methods,
 * and are cached per module or per class. Bean resolution asks CdiManager for every bean matching
 * the point's type, then runs filterDescriptors. That step drops beans not loaded by the
 * container, then selects alternatives, then optionally removes vetoed beans, beans hidden by the
 * discovery mode and beans matched by beans.xml scan excludes. beans.xml settings are read through
 * getBeansModel and getBeans, which yield null when the choice of file or root is ambiguous.
 */
package com.intellij.cdi.utils;

import com.intellij.cdi.beans.AbstractCdiBeanDescriptor;
import com.intellij.cdi.beans.CdiBeanDescriptor;
import com.intellij.cdi.beans.CdiBeanPsiClassDescriptor;
import com.intellij.cdi.beans.CdiExtensionBeanDescriptor;
import com.intellij.cdi.beans.InjectionPointDescriptor;
import com.intellij.cdi.jam.CdiJamModel;
import com.intellij.cdi.jam.events.CdiObserves;
import com.intellij.cdi.jam.inject.CdiInject;
import com.intellij.cdi.jam.lifecycle.CdiDispose;
import com.intellij.cdi.jam.producers.CdiProduces;
import com.intellij.cdi.manager.CdiDescriptorsFactory;
import com.intellij.cdi.manager.CdiManager;
import com.intellij.cdi.model.CdiBeansXmlDomModelManager;
import com.intellij.cdi.model.CdiBeansXmlModel;
import com.intellij.cdi.model.xml.AlternativeClass;
import com.intellij.cdi.model.xml.Alternatives;
import com.intellij.cdi.model.xml.BeanDiscoveryMode;
import com.intellij.cdi.model.xml.Beans;
import com.intellij.cdi.model.xml.Exclude;
import com.intellij.cdi.model.xml.Scan;
import com.intellij.cdi.model.xml.StereotypeClass;
import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.ide.projectView.impl.ProjectRootsUtil;
import com.intellij.jam.JamService;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CdiInjectionUtils {

    /**
     * A parameter carrying any of these annotations is the observed event, the disposed instance
     * or the decorator delegate rather than an injected value. getInjectionPoints(PsiMethod) skips
     * such parameters, and every other parameter counts as an injection point.
     */
    private static final List<String> ANNOTATIONS = Arrays.asList(
            "javax.enterprise.event.Observes", "javax.enterprise.event.ObservesAsync",
            "javax.enterprise.inject.Disposes", "javax.decorator.Delegate");

    private CdiInjectionUtils() {  }

    /**
     * Keeps each injection point of the inject whose declared type is assignable from psiType,
     * meaning a value of psiType could fill it; points with a null type are dropped. For example,
     * a point of type Object accepts psiType String, but a point of type String does not accept
     * Object.
     */
    @NotNull
    public static Set<InjectionPointDescriptor> getInjectionPointOfType(
            @NotNull PsiType psiType, @NotNull CdiInject inject) {
        Set<InjectionPointDescriptor> ipsByType = new HashSet<InjectionPointDescriptor>();
        List<InjectionPointDescriptor> injectionPoints = inject.getInjectionPoints();
        for (InjectionPointDescriptor descriptor : injectionPoints) {
            PsiType injectionPointType = descriptor.getType();
            if (injectionPointType != null && injectionPointType.isAssignableFrom(psiType)) {
                ipsByType.add(descriptor);
            }
        }
        return ipsByType;
    }

    /**
     * Returns a new list in parameter order. Annotations are checked on the parameter itself with
     * no check flags set.
     */
    public static List<InjectionPointDescriptor> getInjectionPoints(@NotNull PsiMethod method) {
        List<InjectionPointDescriptor> ips = new LinkedList<InjectionPointDescriptor>();
        for (PsiParameter psiParameter : method.getParameterList().getParameters()) {
            if (!AnnotationUtil.isAnnotated(psiParameter, ANNOTATIONS, 0)) {
                ips.add(new InjectionPointDescriptor(psiParameter));
            }
        }
        return ips;
    }

    /**
     * The set is cached on the module and computed over the module with its dependencies and
     * libraries. It is recomputed after any Java structure change in the project, so callers must
     * not rely on identity between calls.
     */
    public static Set<InjectionPointDescriptor> getInjectionPoints(final @NotNull Module module) {
        return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, new CachedValueProvider<Set<InjectionPointDescriptor>>() {
            @Nullable
            @Override
            public Result<Set<InjectionPointDescriptor>> compute() {
                Set<InjectionPointDescriptor> ips = getInjectionPoints(module, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
                return Result.create(ips, PsiModificationTracker.JAVA_STRUCTURE_MODIFICATION_COUNT);
            }
        });
    }

    /**
     * Collects injection points from four JAM sources in the given scope. For observers and
     * disposers only the non-event, non-disposed parameters are added, and entries whose PsiMethod
     * is null are skipped. The HashSet merges points that compare equal across sources.
     */
    public static Set<InjectionPointDescriptor> getInjectionPoints(final @NotNull Module module, final @NotNull GlobalSearchScope scope) {
        Set<InjectionPointDescriptor> ips = new HashSet<InjectionPointDescriptor>();
        for (CdiInject inject : CdiJamModel.getModel(module).getInjects(scope)) {
            ips.addAll(inject.getInjectionPoints());
        }
        for (CdiProduces produces : CdiJamModel.getModel(module).getProduces(scope)) {
            ips.addAll(produces.getInjectionPoints());
        }
        for (CdiObserves observes : CdiJamModel.getModel(module).getObserves(scope)) {
            PsiMethod method = observes.getPsiMethod();
            if (method != null) ips.addAll(getInjectionPoints(method));
        }
        for (CdiDispose dispose : CdiJamModel.getModel(module).getDisposes(scope)) {
            PsiMethod method = dispose.getPsiMethod();
            if (method != null) ips.addAll(getInjectionPoints(method));
        }
        return ips;
    }

    /**
     * Same four sources as the module variant, restricted to the members of one class, through
     * JamService for inject and produce members and CdiCommonUtils for observer and disposer
     * methods. The cached set is unmodifiable, so callers must copy it before changing it.
     */
    public static Set<InjectionPointDescriptor> getInjectionPoints(final @NotNull PsiClass psiClass) {
        return CachedValuesManager.getCachedValue(psiClass, new CachedValueProvider<Set<InjectionPointDescriptor>>() {
            @Nullable
            @Override
            public Result<Set<InjectionPointDescriptor>> compute() {
                Set<InjectionPointDescriptor> ips = new HashSet<InjectionPointDescriptor>();
                JamService service = JamService.getJamService(psiClass.getProject());
                for (CdiInject inject : service.getAnnotatedMembersList(psiClass, CdiInject.SEM_KEY, true, true, true, true)) {
                    ips.addAll(inject.getInjectionPoints());
                }
                for (CdiProduces produces : service.getAnnotatedMembersList(psiClass, CdiProduces.SEM_KEY, true, true, true, true)) {
                    ips.addAll(produces.getInjectionPoints());
                }
                for (PsiMethod observesMethod : CdiCommonUtils.getObservesMethods(psiClass)) {
                    ips.addAll(getInjectionPoints(observesMethod));
                }
                for (PsiMethod disposerMethod : CdiCommonUtils.getDisposerMethods(psiClass)) {
                    ips.addAll(getInjectionPoints(disposerMethod));
                }
                // Cache dependencies are the files that own the collected injection points plus the
                // class's own file, so an edit in any of them drops the cached set.
                Set<PsiFile> psiFiles = ips.stream()
                        .map(ip -> ip.getOwner().getContainingFile())
                        .filter(Objects::nonNull)
                        .collect(Collectors.toCollection(HashSet::new));
                // The class file is added even when it contributed no injection points, so edits
                // to the class itself also drop the cached set.
                ContainerUtil.addIfNotNull(psiFiles, psiClass.getContainingFile());
                return Result.create(Collections.unmodifiableSet(ips),
                        psiFiles.isEmpty() ? psiClass.getContainingFile() : psiFiles.toArray(PsiFile.EMPTY_ARRAY));
            }
        });
    }

    /**
     * Same assignability filter as getInjectionPointOfType, applied to a caller-supplied set
     * instead of one inject's points.
     */
    public static Set<InjectionPointDescriptor> getInjectionPoints(@NotNull final PsiType psiType, @NotNull Set<? extends InjectionPointDescriptor> ipd) {
        Set<InjectionPointDescriptor> result = new HashSet<InjectionPointDescriptor>();

        for (InjectionPointDescriptor descriptor : ipd) {
            PsiType injectionPointType = descriptor.getType();
            if (injectionPointType != null && injectionPointType.isAssignableFrom(psiType)) {
                result.add(descriptor);
            }
        }

        return result;
    }

    /**
     * Convenience form with all three optional filters enabled: vetoed, discovery mode and scan
     * excludes.
     */
    @NotNull
    public static Set<CdiBeanDescriptor> getInjectedBeans(@NotNull InjectionPointDescriptor ipd) {
        return getInjectedBeans(ipd, true, true, true);
    }

    @NotNull
    public static Set<CdiBeanDescriptor> getInjectedBeans(@NotNull InjectionPointDescriptor ipd, boolean checkVetoed, boolean checkDiscoveryMode, boolean checkExcludeFilters) {
        return getInjectedBeans(ipd.getOwner(), ipd.getType(), checkVetoed, checkDiscoveryMode, checkExcludeFilters);
    }

    /**
     * Extension beans are always kept. Any other descriptor is kept only when it resolves to a
     * class, either the class itself or the class containing the bean member, and that class is
     * not vetoed. A descriptor with no resolvable class is dropped.
     */
    public static Set<CdiBeanDescriptor> filterVetoedBeans(@NotNull final Set<? extends CdiBeanDescriptor> allBeans, @NotNull final Module module) {
        return allBeans.stream().filter(descriptor -> {
            if (descriptor instanceof CdiExtensionBeanDescriptor) {
                return true;
            }
            PsiClass psiClass = getContaingClass(descriptor);

            return psiClass != null && !isVetoedClass(module, psiClass);
        }).collect(Collectors.toSet());
    }

    /**
     * Splits beans by whether their declaring file lives in a jar, because production beans are
     * judged by the module's beans.xml while each jar bean is judged by that jar's own
     * META-INF/beans.xml.
     */
    @NotNull
    public static Set<CdiBeanDescriptor> filterBeanDiscoveryMode(@NotNull final Set<? extends CdiBeanDescriptor> allBeans, @NotNull Module module) {
        final Set<CdiBeanDescriptor> productionDescriptors = new HashSet<CdiBeanDescriptor>();
        final Set<CdiBeanDescriptor> jarDescriptors = new HashSet<CdiBeanDescriptor>();

        for (CdiBeanDescriptor bean: allBeans) {
            if (isJarDescriptor(bean)) {
                jarDescriptors.add(bean);
            } else {
                productionDescriptors.add(bean);
            }
        }

        final Collection<String> cdiBeansAnnotations = CdiCommonUtils.collectCdiBeansAnnotations(module);
        // javax.inject.Named is taken out of the bean-defining annotations, so a class annotated
        // only with @Named is not discovered in annotated mode.
        cdiBeansAnnotations.removeAll(getNonScannedBeanDiscoveryModeAnnos());

        final Set<CdiBeanDescriptor> filtered = new HashSet<CdiBeanDescriptor>();
        filtered.addAll(filterProductionBeanDescriptors(productionDescriptors, module, cdiBeansAnnotations));
        filtered.addAll(filterJarBeanDescriptors(jarDescriptors, cdiBeansAnnotations));

        return filtered;
    }

    /**
     * Per-jar decision: mode NONE drops the bean, ALL keeps it, and ANNOTATED keeps it only when
     * isAnnotatedToBeDiscovered accepts it.
     */
    @NotNull
    private static Set<CdiBeanDescriptor> filterJarBeanDescriptors(@NotNull final Set<? extends CdiBeanDescriptor> jarBeans, @NotNull Collection<String> cdiBeansAnnotations) {
        Set<CdiBeanDescriptor> filtered = new HashSet<CdiBeanDescriptor>();
        for (CdiBeanDescriptor jarBean: jarBeans) {
            PsiFile containingFile = jarBean.getIdentifyingElement().getContainingFile();
            BeanDiscoveryMode discoveryMode = getJarBeansDiscoveryMode(containingFile);
            if (discoveryMode == BeanDiscoveryMode.NONE) {
                continue;
            }
            if (discoveryMode == BeanDiscoveryMode.ALL) {
                filtered.add(jarBean);
                continue;
            }
            if (discoveryMode == BeanDiscoveryMode.ANNOTATED && isAnnotatedToBeDiscovered(cdiBeansAnnotations, jarBean)) {
                filtered.add(jarBean);
            }
        }
        return filtered;
    }

    /**
     * Looks for META-INF/beans.xml at the root of the jar that holds the file. If that file exists
     * and is XML, its mode is used. Because getBeans yields null unless the model has exactly one
     * root, such a jar then resolves to ALL. A file outside a jar, a null file or a jar without
     * beans.xml resolves to ANNOTATED.
     */
    @NotNull
    private static BeanDiscoveryMode getJarBeansDiscoveryMode(@Nullable PsiFile containingFile) {
        if (containingFile != null) {
            VirtualFile virtualFile = containingFile.getVirtualFile();
            if (virtualFile != null && virtualFile.getFileSystem() instanceof JarFileSystem) {
                VirtualFile root = VfsUtilCore.getRootFile(virtualFile);
                VirtualFile beansXmlVF = root.findFileByRelativePath("META-INF/beans.xml");
                if (beansXmlVF != null) {
                    PsiFile file = containingFile.getManager().findFile(beansXmlVF);
                    if (file instanceof XmlFile) {
                        Beans beans = getBeans(CdiBeansXmlDomModelManager.getInstance(containingFile.getProject()).getBeansXmlModel((XmlFile) file));
                        return getBeansDiscoveryMode(beans);
                    }
                }
            }
        }
        return BeanDiscoveryMode.ANNOTATED;
    }

    /**
     * An empty input is returned as is. Mode NONE gives an empty set, ALL returns the same input
     * instance, and ANNOTATED keeps only beans that isAnnotatedToBeDiscovered accepts.
     */
    @NotNull
    public static Set<CdiBeanDescriptor> filterProductionBeanDescriptors(@NotNull final Set<CdiBeanDescriptor> allBeans, @NotNull final Module module, @NotNull Collection<String> cdiBeansAnnotations) {
        if (allBeans.isEmpty()) return allBeans;
        BeanDiscoveryMode value = getBeanDiscoveryMode(module);
        if (value == BeanDiscoveryMode.NONE) {
            return Collections.emptySet();
        } else if (value == BeanDiscoveryMode.ALL) {
            return allBeans;
        } else {
            Set<CdiBeanDescriptor> filtered = new HashSet<CdiBeanDescriptor>();
            for (CdiBeanDescriptor beanDescriptor : allBeans) {
                if (isAnnotatedToBeDiscovered(cdiBeansAnnotations, beanDescriptor)) {
                    filtered.add(beanDescriptor);
                }
            }
            return filtered;
        }
    }

    /**
     * A bean is discovered when its class or member carries any of the given annotations, matched
     * by qualified name, or when its class is an EJB or a JPA entity. An identifying element that
     * is not a member always yields false.
     */
    public static boolean isAnnotatedToBeDiscovered(@NotNull Collection<String> cdiBeansAnnotations, CdiBeanDescriptor beanDescriptor) {
        PsiElement identifyingElement = beanDescriptor.getIdentifyingElement();
        if (identifyingElement instanceof PsiMember) {
            if (AnnotationUtil.findAnnotations((PsiModifierListOwner) identifyingElement, cdiBeansAnnotations).length > 0) {
                return true;
            }
        }
        if (identifyingElement instanceof PsiClass) {
            if (CdiManagedBeanValidationUtils.isEjbBean((PsiClass) identifyingElement) || CdiManagedBeanValidationUtils.isJpaEntity((PsiClass) identifyingElement)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A descriptor whose element has no containing file or no virtual file counts as a production
     * bean.
     */
    private static boolean isJarDescriptor(CdiBeanDescriptor bean) {
        PsiFile file = bean.getIdentifyingElement().getContainingFile();
        if (file == null) return false;
        VirtualFile virtualFile = file.getVirtualFile();
        return virtualFile != null && virtualFile.getFileSystem() instanceof JarFileSystem;
    }

    private static Collection<String> getNonScannedBeanDiscoveryModeAnnos() {
        return Collections.singleton("javax.inject.Named");
    }

    /**
     * Reads the mode from the single beans.xml chosen for the module. When no file is chosen, the
     * null Beans resolves to ALL.
     */
    @NotNull
    public static BeanDiscoveryMode getBeanDiscoveryMode(@NotNull Module module) {
        Beans xml = getBeansXml(module);
        return getBeansDiscoveryMode(xml);
    }

    /**
     * An explicit bean-discovery-mode attribute wins, and ANNOTATED is used when its value cannot
     * be read. When the attribute is absent the result is ALL, whether or not a version is set,
     * and a null Beans also gives ALL. For example, bean-discovery-mode="annotated" gives
     * ANNOTATED, while version="1.1" alone gives ALL.
     */
    @NotNull
    public static BeanDiscoveryMode getBeansDiscoveryMode(@Nullable Beans beans) {
        if (beans != null) {
            if (DomUtil.hasXml(beans.getBeanDiscoveryMode())) {
                BeanDiscoveryMode discoveryMode = beans.getBeanDiscoveryMode().getValue();
                return discoveryMode != null ? discoveryMode : BeanDiscoveryMode.ANNOTATED;
            } else if (!DomUtil.hasXml(beans.getVersion())) {
                return BeanDiscoveryMode.ALL;
            }
        }
        return BeanDiscoveryMode.ALL;
    }

    /**
     * Each scan/exclude name is turned from an Ant-style pattern into a regex, and names that fail
     * to compile are skipped. When at least one pattern exists, only beans whose class qualified
     * name matches none of them are kept, and beans without a resolvable class are dropped. With
     * no beans.xml or no usable pattern, the input set is returned unchanged.
     */
    @NotNull
    public static Set<CdiBeanDescriptor> filterScanExcludedBeans(@NotNull Set<CdiBeanDescriptor> allBeans, @NotNull Module module) {
       final Beans beans = getBeansXml(module);
       if (beans != null) {
           final Set<Pattern> patterns = new HashSet<Pattern>();
           for (Scan scan: beans.getScans()) {
               for (Exclude exclude: scan.getExcludes()) {
                   String text = exclude.getName().getRawText();
                   if (text != null) {
                       try {
                           String regexp = FileUtil.convertAntToRegexp(text);
                           patterns.add(Pattern.compile(regexp));
                       } catch (PatternSyntaxException e) {
                           //ignore
                       }
                   }
               }
           }
           if (patterns.size() != 0) {
               final Set<CdiBeanDescriptor> filtered = new HashSet<CdiBeanDescriptor>();
               for (CdiBeanDescriptor descriptor : allBeans) {
                   PsiClass psiClass = getContaingClass(descriptor);
                   if (psiClass != null && !isExcludeClass(patterns, psiClass)) filtered.add(descriptor);
               }
               return filtered;
           }
       }
       return allBeans;
    }

    /**
     * Resolves the class a bean belongs to: the class itself, the containing class of a member, or
     * null for any other element.
     */
    private static PsiClass getContaingClass(CdiBeanDescriptor descriptor) {
        PsiElement identifyingElement = descriptor.getIdentifyingElement();
        if (identifyingElement instanceof PsiClass){
            return (PsiClass) identifyingElement;
        }
        return identifyingElement instanceof PsiMember ? ((PsiMember)identifyingElement).getContainingClass() : null;
    }

    /**
     * Patterns must match the whole qualified name. A class with a null qualified name is never
     * excluded.
     */
    private static boolean isExcludeClass(Set<Pattern> patterns, PsiClass psiClass) {
        String qualifiedName = psiClass.getQualifiedName();
        if (qualifiedName != null) {
            for (Pattern pattern : patterns) {
                if (pattern.matcher(qualifiedName).matches()) return true;
            }
        }
        return false;
    }

    /**
     * Checks the class shape and veto status first, then wraps the class in a descriptor and runs
     * the full filter chain with all checks enabled. The class is injectable only if the
     * descriptor survives every filter.
     */
    public static boolean canBeInjected(@NotNull PsiClass psiClass, @NotNull Module module) {
        if (!isManagedBean(psiClass)) {
            return false;
        }
        if (isVetoedClass(module, psiClass)) {
            return false;
        }
        Set<CdiBeanDescriptor> descriptors = Collections.singleton(CdiDescriptorsFactory.createCdiBeanDescriptor(psiClass));
        return filterDescriptors(module, descriptors, true, true, true).size() > 0;
    }

    /**
     * A managed bean must not be a parameterized type, must be concrete or a decorator, and must
     * not be a non-static inner class.
     */
    public static boolean isManagedBean(@NotNull PsiClass psiClass) {
        return !CdiManagedBeanValidationUtils.isParameterizedType(psiClass)
                && (CdiManagedBeanValidationUtils.isConcreteClass(psiClass) || CdiManagedBeanValidationUtils.isDecoratorClass(psiClass))
                && !CdiManagedBeanValidationUtils.isNonStaticInner(psiClass);
    }

    @Nullable
    private static Beans getBeansXml(@NotNull Module module) {
        return getBeans(getBeansModel(module));
    }

    /**
     * With exactly one model, that model is used. Otherwise the first model having a file named
     * beans.xml outside test sources wins. Failing that, the only test-source model is used, and
     * null is returned if there are none or several. For example, one main and one test beans.xml
     * yield the main one, while two test-only files yield null.
     */
    @Nullable
    private static CdiBeansXmlModel getBeansModel(@NotNull Module module) {
        List<CdiBeansXmlModel> models = CdiBeansXmlDomModelManager.getInstance(module.getProject()).getAllModels(module);
        if (models.size() == 1) return models.iterator().next();
        Set<CdiBeansXmlModel> beansXmlModelsInTests = new HashSet<CdiBeansXmlModel>();
        for (CdiBeansXmlModel model : models) {
            for (XmlFile file : model.getConfigFiles()) {
                if ("beans.xml".equals(file.getName())) {
                    if (!ProjectRootsUtil.isInTestSource(file)) {
                        return model;
                    }
                    beansXmlModelsInTests.add(model);
                }
            }
        }
        return beansXmlModelsInTests.size() == 1 ? beansXmlModelsInTests.iterator().next() : null;
    }

    /**
     * The model must have exactly one root, otherwise null is returned and callers fall back to
     * their defaults.
     */
    @Nullable
    private static Beans getBeans(@Nullable CdiBeansXmlModel beansXmlModel) {
        if (beansXmlModel == null) return null;
        List<DomFileElement<Beans>> roots = beansXmlModel.getRoots();
        return roots.size() == 1 ? roots.get(0).getRootElement() : null;
    }

    public static boolean isVetoedClass(@NotNull Module module, @NotNull PsiClass psiClass) {
        if (AnnotationUtil.isAnnotated(psiClass, "javax.enterprise.inject.Vetoed", AnnotationUtil.CHECK_HIERARCHY)) return true;
        JavaPsiFacade facade = JavaPsiFacade.getInstance(module.getProject());
        for (PsiPackage vetoedPackage : CdiCommonUtils.getVetoedPackages(module)) {
            if (facade.isInPackage(psiClass, vetoedPackage)) return true;
        }
        return false;
    }

    /**
     * An owner outside any module yields an empty set, before any type resolution takes place.
     */
    @NotNull
    public static Set<CdiBeanDescriptor> getInjectedBeans(@NotNull PsiModifierListOwner owner, PsiType type, boolean checkVetoed, boolean checkDiscoveryMode, boolean checkExcludeFilters) {
        Module module = ModuleUtilCore.findModuleForPsiElement(owner);
        if (module == null) return Collections.emptySet();
        return filterDescriptors(module, getInjectedBeans(owner, module, type), checkVetoed, checkDiscoveryMode, checkExcludeFilters);
    }

    /**
     * The order is fixed: unloaded beans go first, and alternatives are chosen before the optional
     * filters run. The vetoed, discovery and exclude steps therefore only see the set that
     * alternative selection returned.
     */
    private static Set<CdiBeanDescriptor> filterDescriptors(Module module, Set<CdiBeanDescriptor> allBeans, boolean checkVetoed, boolean checkDiscoveryMode, boolean checkExcludeFilters) {
        allBeans = filterUnsatisfiedDescriptors(allBeans);
        allBeans = chooseAlternatives(allBeans, module);
        if (checkVetoed) allBeans = filterVetoedBeans(allBeans, module);
        if (checkDiscoveryMode) allBeans = filterBeanDiscoveryMode(allBeans, module);
        if (checkExcludeFilters) allBeans = filterScanExcludedBeans(allBeans, module);
        return allBeans;
    }

    /**
     * The LinkedHashSet keeps the order produced by the filter.
     */
    private static Set<CdiBeanDescriptor> filterUnsatisfiedDescriptors(@NotNull Set<? extends CdiBeanDescriptor> beans) {
        return new LinkedHashSet<CdiBeanDescriptor>(ContainerUtil.filter(beans, new Condition<CdiBeanDescriptor>() {
            @Override
            public boolean value(final CdiBeanDescriptor bean) {
                return isLoadedInContainer(bean);
            }
        }));
    }

    /**
     * Only a module with CDI 1.1 or later and no beans.xml model can reject a bean, and then only
     * when it has no implicit bean archive. A null element or an older CDI version always counts
     * as loaded.
     */
    private static boolean isLoadedInContainer(@NotNull CdiBeanDescriptor descriptor) {
        PsiElement identifyingElement = descriptor.getIdentifyingElement();
        if (identifyingElement != null) {
            Module module = ModuleUtilCore.findModuleForPsiElement(identifyingElement);
            if (CdiCommonUtils.isCdiInstalled(module, CdiVersion.CDI_1_1)) {
                List<CdiBeansXmlModel> allModels = CdiBeansXmlDomModelManager.getInstance(module.getProject()).getAllModels(module);
                if (allModels.isEmpty()) return CdiCommonUtils.hasImplicitArchive(module);
            }
        }
        return true;
    }

    /**
     * Splits beans into alternative-annotated AbstractCdiBeanDescriptors and all others. If any
     * alternative is enabled in beans.xml, by class name or by stereotype, only the enabled
     * alternatives are returned. Otherwise all non-alternatives are returned, so unlisted
     * alternatives are always dropped. For example, with alternative A listed and plain bean B,
     * the result is {A}; if A is not listed, the result is {B}.
     */
    @NotNull
    private static Set<CdiBeanDescriptor> chooseAlternatives(@NotNull Set<? extends CdiBeanDescriptor> allBeans, @NotNull Module module) {
        Set<AbstractCdiBeanDescriptor> alternatives = new HashSet<AbstractCdiBeanDescriptor>();
        Set<CdiBeanDescriptor> nonAlternatives = new HashSet<CdiBeanDescriptor>();
        for (CdiBeanDescriptor descriptor : allBeans) {
            if (descriptor instanceof  AbstractCdiBeanDescriptor) {
                PsiMember annotatedItem = ((AbstractCdiBeanDescriptor) descriptor).getAnnotatedItem();
                if (CdiCommonUtils.isAlternativeAnnotated(annotatedItem)) {
                    alternatives.add((AbstractCdiBeanDescriptor) descriptor);
                    continue;
                }
            }
            nonAlternatives.add(descriptor);
        }

        if (alternatives.size() > 0) {
            Beans beans = getBeansXml(module);
            if (beans != null) {
                Set<CdiBeanDescriptor> result = new HashSet<CdiBeanDescriptor>();
                for (Alternatives definedAlternatives: beans.getAlternativeses()) {
                    for (AlternativeClass alternativeClass: definedAlternatives.getClasses()) {
                        String alternativeClassFQN = alternativeClass.getStringValue();
                        // Blank class entries are ignored rather than compared.
                        if (StringUtil.isEmptyOrSpaces(alternativeClassFQN)) continue;
                        for (CdiBeanDescriptor beanDescriptor: alternatives) {
                            // Extension beans have no class to compare, so they are never enabled
                            // by class name.
                            if (beanDescriptor instanceof CdiExtensionBeanDescriptor) continue;
                            // A class-based bean is matched by its own class, while producer-style
                            // beans are matched by the class that declares the member.
                            PsiClass psiClass = beanDescriptor instanceof CdiBeanPsiClassDescriptor
                                    ? ((CdiBeanPsiClassDescriptor) beanDescriptor).getAnnotatedItem()
                                    : ((AbstractCdiBeanDescriptor) beanDescriptor).getAnnotatedItem().getContainingClass();
                            if (psiClass != null) {
                                if (alternativeClassFQN.equals(psiClass.getQualifiedName())) {
                                    result.add(beanDescriptor);
                                }
                            }
                        }
                    }
                    // A stereotype entry enables every alternative whose annotated member carries
                    // that stereotype annotation directly, with no hierarchy check.
                    for (StereotypeClass stereotypeClass: definedAlternatives.getStereotypes()) {
                        final String stereotypeClassValue = stereotypeClass.getStringValue();
                        if (stereotypeClassValue == null) continue;
                        for (AbstractCdiBeanDescriptor beanDescriptor: alternatives) {
                            PsiMember psiMember = beanDescriptor.getAnnotatedItem();
                            if (AnnotationUtil.isAnnotated(psiMember, stereotypeClassValue, 0)) {
                                result.add(beanDescriptor);
                            }
                        }
                    }

                }
                // If nothing was enabled, control falls through to the non-alternatives, as it
                // also does when beans.xml is missing.
                if (result.size() > 0) return result;
            }
        }

        return nonAlternatives;
    }

    /**
     * Delegates type-based resolution to CdiManager and applies no filters. The other
     * getInjectedBeans overloads apply the filters afterwards.
     */
    public static Set<CdiBeanDescriptor> getInjectedBeans(@NotNull PsiModifierListOwner psiMember, @NotNull Module module, PsiType type) {
        return CdiManager.resolveBeanByType(psiMember, module, type);
    }
}
