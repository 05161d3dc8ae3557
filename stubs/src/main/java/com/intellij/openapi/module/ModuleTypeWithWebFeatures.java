// Stand-in for the host program: tells modules that have web features (all do here).
package com.intellij.openapi.module;

import com.intellij.openapi.module.Module;

public final class ModuleTypeWithWebFeatures {
  public static boolean isAvailable(Module module) {
    return module != null;
  }
}
