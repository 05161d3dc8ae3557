/*
 * Mirrors a module's Eclipse .springBeans file as file sets of its Spring facet, adding the facet
 * when it is missing. perform locates the content root holding the file and parses it with
 * SpringBeansFileParser. For each config set it then picks or creates a file set, copies the
 * profiles and resolves each config path. Problems accumulate in myErrors instead of being thrown,
 * and errorsOccurred and getErrorMessage report them once perform has run.
 */
package com.intellij.spring.eclipse.importer;

import com.intellij.facet.impl.FacetUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.io.StreamUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.pointers.VirtualFilePointer;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.spring.eclipse.SpringEclipseBundle;
import com.intellij.spring.facet.SpringFacet;
import com.intellij.spring.facet.SpringFileSet;
import com.intellij.spring.facet.SpringFileSetService;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.idea.eclipse.EclipseProjectFinder;

class SpringBeansConfigImporter {
  private final Module myModule;
  /**
   * One entry per problem; files resolved before a later error stay added to their file sets.
   */
  private final List<String> myErrors = new SmartList<>();

  SpringBeansConfigImporter(final Module module) {
    myModule = module;
  }


  boolean errorsOccurred() {
    return !myErrors.isEmpty();
  }

  String getErrorMessage() {
    return StringUtil.join(myErrors, "\n");
  }

  void perform() {
    final VirtualFile contentRoot = findContentRoot();
    if (contentRoot == null) {
      myErrors.add("Could not find .springBeans");
      return;
    }

    // findContentRoot returned this root only because it has a .springBeans child.
    final VirtualFile configFile = contentRoot.findChild(".springBeans");
    assert configFile != null;

    final SpringBeansFileParser parser;
    InputStream inputStream = null;
    try {
      inputStream = configFile.getInputStream();
      parser = new SpringBeansFileParser(inputStream);
      parser.parse();
    }
    catch (IOException e) {
      myErrors.add("I/O error: " + e.getMessage());
      return;
    }
    finally {
      // Closing in finally releases the stream both after a successful parse and after an I/O
      // error.
      StreamUtil.closeStream(inputStream);
    }
    // Parse errors end the import before the facet is touched, so a malformed file leaves the
    // module unchanged.
    myErrors.addAll(parser.getErrors());
    if (errorsOccurred()) {
      return;
    }

    final List<SpringBeansFileParser.ConfigSet> configSets = parser.getConfigSets();
    // With no config sets nothing is created, not even the Spring facet.
    if (configSets.isEmpty()) {
      return;
    }
    SpringFacet springFacet = SpringFacet.getInstance(myModule);
    if (springFacet == null) {
      springFacet = FacetUtil.addFacet(myModule, SpringFacet.getSpringFacetType());
    }
    for (SpringBeansFileParser.ConfigSet configSet : configSets) {
      final SpringFileSet springFileSet = getOrCreateSpringFileSet(springFacet, configSet);
      if (springFileSet == null) {
        continue;
      }

      final List<String> profiles = configSet.getProfiles();
      // Copying into an insertion-ordered set keeps the file order of the profiles and collapses
      // duplicates to one.
      springFileSet.setActiveProfiles(new LinkedHashSet<>(profiles));

      for (String path : configSet.getConfigs()) {
        VirtualFile configToImport;
        // A "java:" prefix names a configuration class, resolved to the file that declares it.
        // Other paths are tried relative to this content root, then in the content roots of
        // dependency modules, then as an Eclipse linked resource.
        if (path.startsWith("java:")) {
          configToImport = resolveJavaConfig(path);
        } else {
          configToImport = contentRoot.findFileByRelativePath(path);
          if (configToImport == null) {
            configToImport = resolveConfigFileInDependentModules(path);
          }
          if (configToImport == null) {
            // the config may live outside the module as an Eclipse linked resource
            final EclipseProjectFinder.LinkedResource linkedResource =
              EclipseProjectFinder.findLinkedResource(contentRoot.getPath(), path);
            if (linkedResource != null) {
              final String location = linkedResource.getLocation();
              // A linked resource is added by a URL built from its location rather than through a
              // VirtualFile, and it bypasses the not-found check below.
              springFileSet.addFile(VfsUtilCore.pathToUrl(location));
              continue;
            }
          }
        }

        if (configToImport == null) {
          // A missing config is recorded, but the remaining paths and sets are still imported.
          myErrors.add("Could not find config file '" + path + "'");
          continue;
        }
        springFileSet.addFile(configToImport);
      }
    }
  }

  
  @Nullable 
  private SpringFileSet getOrCreateSpringFileSet(SpringFacet springFacet, SpringBeansFileParser.ConfigSet configSet) {
    final SpringFileSetService fileSetService = SpringFileSetService.getInstance();
    final Set<SpringFileSet> allExistingSets = fileSetService.getAllSets(springFacet);

    final String importName = configSet.getName();
    final SpringFileSet existingFileSet = ContainerUtil.find(allExistingSets, set -> set.getName().equals(importName));
    if (existingFileSet == null) {
      return springFacet.addFileSet(fileSetService.getUniqueId(allExistingSets), importName);

    }

    final int answer = Messages.showYesNoCancelDialog(myModule.getProject(),
                                                      SpringEclipseBundle
                                                        .message("application.context.with.name.already.exists.in.module", importName, myModule.getName()),
                                                      SpringEclipseBundle.message("spring.eclipse.spring.configuration.import"),
                                                      SpringEclipseBundle.message("spring.eclipse.button.overwrite"),
                                                      SpringEclipseBundle.message("spring.eclipse.create.copy"),
                                                      SpringEclipseBundle.message("spring.eclipse.keep.existing"), null);
    if (answer == Messages.CANCEL) {
      return null;
    }
    if (answer == Messages.NO) {
      return springFacet.addFileSet(fileSetService.getUniqueId(allExistingSets),
                                    fileSetService.getUniqueName("Copy of " + importName, allExistingSets));
    }
    // Both XML and code-configuration files are removed, so the reused set holds only what this
    // import adds.
    for (VirtualFilePointer p : existingFileSet.getXmlFiles()) {
      existingFileSet.removeFile(p);
    }
    for (VirtualFilePointer p : existingFileSet.getCodeConfigurationFiles()) {
      existingFileSet.removeFile(p);
    }
    return existingFileSet;
  }

  @Nullable
  private VirtualFile resolveJavaConfig(String path) {
    final String fqn = StringUtil.substringAfter(path, "java:");
    if (fqn == null) {
      return null;
    }
    final GlobalSearchScope searchScope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(myModule, false);
    PsiClass psiClass = JavaPsiFacade.getInstance(myModule.getProject()).findClass(fqn, searchScope);
    return psiClass != null ? psiClass.getContainingFile().getVirtualFile() : null;
  }


  @Nullable
  private VirtualFile resolveConfigFileInDependentModules(String path) {
    final Module[] modules = ModuleRootManager.getInstance(myModule).getDependencies();
    for (Module module : modules) {
      final VirtualFile[] contentRoots = ModuleRootManager.getInstance(module).getContentRoots();
      for (VirtualFile root : contentRoots) {
        final VirtualFile virtualFile = root.findFileByRelativePath(path);
        if (virtualFile != null) {
          return virtualFile;
        }
      }
    }

    return null;
  }

  @Nullable
  private VirtualFile findContentRoot() {
    VirtualFile[] contentRoots = ModuleRootManager.getInstance(myModule).getContentRoots();
    for (VirtualFile contentRoot : contentRoots) {
      final VirtualFile springBeansConfigFile = contentRoot.findChild(".springBeans");
      if (springBeansConfigFile != null) {
        return contentRoot;
      }
    }
    return null;
  }
}
