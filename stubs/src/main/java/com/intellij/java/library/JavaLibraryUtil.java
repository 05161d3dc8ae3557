// Stand-in for the host program: questions about a module's libraries (no libraries are indexed here).
package com.intellij.java.library;

import com.intellij.openapi.module.Module;

public final class JavaLibraryUtil {
  /** Whether a library of the module holds the class; none is known here. */
  public static boolean hasLibraryClass(Module module, String classFqn) {
    return false;
  }
}
