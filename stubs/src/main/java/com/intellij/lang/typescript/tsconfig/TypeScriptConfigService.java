// Stand-in for the JavaScript plug-in: the tsconfig files of a project (the tsconfig model is not part of this build: none).
package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.project.Project;
import java.util.Collection;
import java.util.List;

public interface TypeScriptConfigService {
  final class Provider {
    public static Collection<TypeScriptConfig> getConfigFiles(Project project) {
      return List.of();
    }
  }
}
