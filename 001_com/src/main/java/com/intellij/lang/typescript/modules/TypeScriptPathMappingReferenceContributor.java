/*
 * Turns a module import string into file references by way of the path mappings in the host file's
 * TypeScript config. getReferences first finds a config: the one for the containing file, or else
 * the nearest parent among all project configs. It then needs a base URL and a non-empty paths
 * section, picks the best-matching substitution, and expands it into one list of mappings for file
 * references and one for exact references. Both lists are made relative to the base URL and handed
 * to an anonymous JSMappingReferenceSet, which builds the final references. Every early exit
 * returns the empty reference array.
 */
package com.intellij.lang.typescript.modules;

import com.intellij.javascript.JSModuleBaseReference;
import com.intellij.javascript.nodejs.NodeModuleDirectorySearchProcessor;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.frameworks.modules.JSExactFileReference;
import com.intellij.lang.javascript.frameworks.modules.JSMappingReferenceSet;
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution;
import com.intellij.lang.javascript.frameworks.modules.JSPathMappingsUtil;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptPathMappingReferenceContributor {

  @NotNull
  public PsiReference[] getReferences(@NotNull String unquotedRefText, @NotNull PsiElement host, int offset, @Nullable PsiReferenceProvider provider, boolean isSoft) {
    Project project = host.getProject();

    // Uses the original file, so a non-physical copy of the file still finds the config of its
    // real file.
    PsiFile containingFile = host.getContainingFile().getOriginalFile();

    TypeScriptConfig configForFile = TypeScriptConfigUtil.getConfigForPsiFile(containingFile);
    if (configForFile == null) {
      Collection<TypeScriptConfig> allConfigs = TypeScriptConfigService.Provider.getConfigFiles(project);
      if (allConfigs.isEmpty()) {
        return PsiReference.EMPTY_ARRAY;
      }
      // Fallback when no config owns the file directly: the closest config above the file's
      // location among all configs of the project.
      configForFile = TypeScriptConfigUtil.getNearestParentConfig(containingFile.getVirtualFile(), allConfigs);
      if (configForFile == null) {
        return PsiReference.EMPTY_ARRAY;
      }
    }

    // Mapping targets are resolved against this base URL, so without one no reference can be
    // built.
    VirtualFile url = configForFile.getBaseUrl();
    if (url == null) {
      return PsiReference.EMPTY_ARRAY;
    }

    Collection<JSModulePathSubstitution> paths = configForFile.getPaths();
    if (paths.isEmpty()) {
      return PsiReference.EMPTY_ARRAY;
    }

    // The first item is the chosen substitution and the second is the text the star matched, which
    // may be null.
    Pair<JSModulePathSubstitution, String> matchedElement = JSPathMappingsUtil.findMaxElementByPaths(unquotedRefText, paths);
    if (matchedElement == null) {
      return PsiReference.EMPTY_ARRAY;
    }

    JSModulePathSubstitution matchedPattern = matchedElement.getFirst();
    String matchedStar = matchedElement.getSecond();

    Collection<String> forFileReference = JSPathMappingsUtil.getMappings(matchedPattern, matchedStar, true);
    Collection<String> forExactReference = JSPathMappingsUtil.getMappings(matchedPattern, matchedStar, false);
    // Either list alone may be empty; only when both are empty is there nothing to build.
    if (forExactReference.isEmpty() && forFileReference.isEmpty()) {
      return PsiReference.EMPTY_ARRAY;
    }

    Condition<PsiFileSystemItem> filter = TypeScriptModuleFileReferenceSet.createFileFilter(host);
    // The anonymous subclass keeps candidates to TypeScript file types passing the host's filter
    // and carries the isSoft flag into both the set and its exact references.
    JSMappingReferenceSet set = new JSMappingReferenceSet(unquotedRefText, host, offset, provider, TypeScriptUtil.TYPESCRIPT_FILE_TYPES_ARRAY, filter) {
      @Override
      @NotNull
      protected PsiPolyVariantReference createExactReference(@NotNull TextRange rangeInHost, @NotNull Collection<String> paths) {
        // The exact reference tries every TypeScript extension, and its node module lookup uses
        // the TypeScript search processor for this project.
        return new JSExactFileReference(host, rangeInHost, paths, TypeScriptSimpleModuleReference.getAllTsExtensionsWithDot()) {
          @Override
          protected NodeModuleDirectorySearchProcessor createNodeProcessor() {
            return new TypeScriptNodeReference.TypeScriptNodeModuleDirectorySearchProcessor(project);
          }

          @Override
          public boolean isSoft() {
            return isSoft;
          }
        };
      }

      @Override
      protected boolean useSoftReferences() {
        return isSoft;
      }

      @Override
      @NotNull
      public FileReference createChildReference(@NotNull FileReferenceSet set, @NotNull TextRange range, int index, @NotNull String text) {
        // Each path segment becomes a TypeScript module reference tagged as coming from a path
        // mapping.
        return new TypeScriptFileModuleReference(text, index, range, set, JSModuleBaseReference.ModuleTypes.PATH_MAPPING);
      }
    };


    // Exact paths get the star replaced by the matched text, while aliased paths drop the star
    // part and serve as roots for segment-by-segment file references.
    List<String> exactPaths = getExactReferencePaths(url, matchedStar, forExactReference);
    List<String> aliasedPaths = convertPaths(url, forFileReference);

    return set.getAliasedAndExactReferences(matchedPattern, aliasedPaths, exactPaths).toArray(PsiReference.EMPTY_ARRAY);
  }

  /**
   * Strips the star from each mapping, then makes it relative to the base URL unless it is
   * absolute; order follows the input.
   */
  private static List<String> convertPaths(VirtualFile url, Collection<String> forFileReference) {
    return ContainerUtil.map(forFileReference, path -> {
      return JSPathMappingsUtil.getStringPathRelativeBaseUrlOrSelfIfAbsolute(url, JSPathMappingsUtil.getPatternOrMappingWithoutStar(path));
    });
  }

  /**
   * Puts the matched text in place of each mapping's star, then resolves the result against the
   * base URL, keeping input order.
   */
  @NotNull
  private static List<String> getExactReferencePaths(@NotNull VirtualFile url,
                                                     @Nullable String matchedStar,
                                                     @NotNull Collection<String> forExactReference) {
    return forExactReference
      .stream()
      .map(mapping -> {
        return JSPathMappingsUtil.replaceStarForMapping(mapping, matchedStar);
      })
      .map(el -> JSPathMappingsUtil.getStringPathRelativeBaseUrlOrSelfIfAbsolute(url, el))
      .collect(Collectors.toList());
  }
}
