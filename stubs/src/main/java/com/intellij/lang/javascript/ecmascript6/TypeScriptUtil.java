// Stand-in for the JavaScript plug-in: TypeScript helpers.
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class TypeScriptUtil {
  /** A declaration file: its name ends with ".d.ts". */
  public static boolean isDefinitionFile(PsiFile file) {
    return file != null && file.getName().endsWith(".d.ts");
  }

  /** The TypeScript file types (TypeScript support is not part of this build: none are registered). */
  public static final com.intellij.openapi.fileTypes.FileType[] TYPESCRIPT_FILE_TYPES_ARRAY = new com.intellij.openapi.fileTypes.FileType[0];

  public static java.util.Collection<com.intellij.javascript.JSFunctionWithSubstitutor> resolveConstructorFunctions(
    com.intellij.lang.javascript.psi.ecma6.TypeScriptClass typeScriptClass, com.intellij.psi.PsiElement methodExpression) {
    return java.util.Collections.emptyList();
  }

  public static final com.intellij.util.Function<PsiElement, com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface> TYPESCRIPT_INTERFACE_FILTER =
    e -> e instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface ? (com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface)e : null;

  public static com.intellij.lang.javascript.psi.JSType getBaseTypeOfEnumLiteralType(com.intellij.lang.javascript.psi.types.JSResolvableType type) {
    return type;
  }

  public static boolean isImportType(com.intellij.lang.javascript.psi.JSType type) {
    return false;
  }
}
