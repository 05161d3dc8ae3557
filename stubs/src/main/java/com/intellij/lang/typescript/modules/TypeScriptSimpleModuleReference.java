// Stand-in for the JavaScript plug-in: TypeScript module references.
package com.intellij.lang.typescript.modules;

public final class TypeScriptSimpleModuleReference {
  public static String[] getAllTsExtensionsWithDot() {
    return new String[]{".ts", ".tsx", ".d.ts", ".js", ".jsx"};
  }
}
