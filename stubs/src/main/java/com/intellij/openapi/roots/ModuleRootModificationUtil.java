// Stand-in for the host program: changes to a module's roots (a library is added to its class path).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.util.PathUtil;

public final class ModuleRootModificationUtil {
  /** Adds a library of one classes root, a jar or a folder given by its URL, to the module. */
  public static void addModuleLibrary(Module module, String classesRootUrl) {
    OrderEnumerator.addLibraryRoot(module, PathUtil.toPresentableUrl(classesRootUrl));
  }
}
