// Stand-in for the JavaScript plug-in: the reference of one part of a TypeScript module path.
package com.intellij.lang.typescript.modules;

import com.intellij.javascript.JSModuleBaseReference;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;

public class TypeScriptFileModuleReference extends FileReference {
  private final JSModuleBaseReference.ModuleTypes myModuleType;

  public TypeScriptFileModuleReference(String text, int index, TextRange range, FileReferenceSet set, JSModuleBaseReference.ModuleTypes moduleType) {
    super(set, range, index, text);
    myModuleType = moduleType;
  }
}
