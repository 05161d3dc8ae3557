// Stand-in for the JavaScript plug-in: a tsconfig.json (the tsconfig model is not part of this build).
package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.vfs.VirtualFile;
import java.util.Collection;

public interface TypeScriptConfig {
  VirtualFile getConfigDirectory();

  Collection<VirtualFile> getRootDirsFiles();

  Object getRawCompilerOption(String name);

  Collection<String> getTypes();

  Collection<VirtualFile> getTypeRoots();

  Collection<String> getExcludePatterns();

  TypeScriptFileImportsResolver getImportResolver();

  VirtualFile getBaseUrl();

  Collection<com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution> getPaths();

  default boolean strictBindCallApply() {
    return false;
  }
}
