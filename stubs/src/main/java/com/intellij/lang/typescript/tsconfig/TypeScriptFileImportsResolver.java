// Stand-in for the JavaScript plug-in: finds the files a tsconfig takes in (the tsconfig model is not part of this build).
package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;

public interface TypeScriptFileImportsResolver {
  String[] getExtensionsWithDot();

  void processAllFilesInScope(GlobalSearchScope scope, Processor<? super VirtualFile> processor);
}
