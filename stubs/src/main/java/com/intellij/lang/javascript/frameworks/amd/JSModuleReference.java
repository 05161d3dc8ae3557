// Stand-in for the JavaScript plug-in: module references.
package com.intellij.lang.javascript.frameworks.amd;

public final class JSModuleReference {
  public static final String[] IMPLICIT_EXTENSIONS = {".js", ".jsx", ".ts", ".tsx", ".mjs", ".cjs", ".json"};
}
