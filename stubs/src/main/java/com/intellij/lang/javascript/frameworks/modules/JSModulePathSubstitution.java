// Stand-in for the JavaScript plug-in: one entry of tsconfig "paths": a pattern and the paths it stands for.
package com.intellij.lang.javascript.frameworks.modules;

import java.util.Collection;

public interface JSModulePathSubstitution {
  String getMappedName();

  Collection<String> getMappings();
}
