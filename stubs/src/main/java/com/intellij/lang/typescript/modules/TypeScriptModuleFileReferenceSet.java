// Stand-in for the JavaScript plug-in: the file references of a TypeScript module path.
package com.intellij.lang.typescript.modules;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;

public final class TypeScriptModuleFileReferenceSet {
  /** Which files a module path may name: folders and TypeScript or JavaScript files. */
  public static Condition<PsiFileSystemItem> createFileFilter(PsiElement host) {
    return item -> item.getName() != null && (!item.getName().contains(".") || item.getName().matches(".*\\.(ts|tsx|js|jsx|mjs|cjs|json)$"));
  }
}
