// Stand-in for the JavaScript plug-in: builds the import path of a module file (the module resolution is not part of this build).
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.Collection;
import java.util.Map;

public class JSImportPathBuilder {
  private final JSImportPathConfiguration myConfiguration;

  private JSImportPathBuilder(JSImportPathConfiguration configuration) {
    myConfiguration = configuration;
  }

  public static JSImportPathBuilder createBuilder(JSImportPathConfiguration configuration) {
    return new JSImportPathBuilder(configuration);
  }

  /** The module name under one of the base folders through the path mappings; none is found here. */
  public JSModuleNameInfo resolveMappingsForBaseUrl(Collection<VirtualFile> baseUrls, Map<String, String> substitutors) {
    return null;
  }
}
