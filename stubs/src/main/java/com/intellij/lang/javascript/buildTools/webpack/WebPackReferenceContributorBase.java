// Stand-in for the JavaScript plug-in: the base of the webpack module references (module resolution is not part of this build).
package com.intellij.lang.javascript.buildTools.webpack;

import com.intellij.lang.ecmascript6.psi.impl.JSImportPathConfiguration;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class WebPackReferenceContributorBase {
  public static class OverrideExtensionsConfiguration extends JSImportPathConfiguration {
    private final List<String> myExtensions;

    public OverrideExtensionsConfiguration(JSImportPathConfiguration configuration, List<String> extensions) {
      super(configuration.getProject(), configuration.getPlace(), configuration.forceExtension());
      myExtensions = extensions;
    }

    public List<String> getExtensions() {
      return myExtensions;
    }
  }

  protected abstract PsiReference[] getWebpackReferences(WebPackConfig config, String unquotedEscapedText, PsiElement host, int offset,
                                                         PsiReferenceProvider provider);

  protected abstract JSModuleNameInfo getModuleInfo(JSImportPathConfiguration configuration, VirtualFile moduleFileOrDirectory,
                                                    VirtualFile resolvedModuleFile);

  protected abstract int getDefaultWeight();

  /** The references of the text through the aliases; the module resolution is not part of this build, so none. */
  protected List<PsiReference> getAliasedReferences(String text, PsiElement host, int offset, PsiReferenceProvider provider, WebPackConfig config) {
    return new ArrayList<>();
  }

  /** Each alias as a path mapping: "alias/*" to "target/*". */
  protected Map<String, String> convertToSubstitutors(Map<String, String> alias) {
    Map<String, String> result = new LinkedHashMap<>();
    alias.forEach((k, v) -> result.put(k.endsWith("$") ? k.substring(0, k.length() - 1) : k + "/*", k.endsWith("$") ? v : v + "/*"));
    return result;
  }

  /** The folders modules are looked up in ("resolve.modules"); none are known here. */
  protected List<VirtualFile> getRootContexts(Project project, WebPackConfig config, PsiElement place) {
    return new ArrayList<>();
  }

  protected JSModuleNameInfo getPathUsingRootContext(WebPackConfig config, PsiElement place, boolean forceExtension, VirtualFile moduleFileOrDirectory,
                                                     VirtualFile resolvedModuleFile, String[] extensions) {
    return null;
  }
}
