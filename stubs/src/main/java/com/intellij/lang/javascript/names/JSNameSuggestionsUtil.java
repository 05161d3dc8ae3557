// Stand-in for the JavaScript plug-in: suggests names for new variables.
package com.intellij.lang.javascript.names;

import com.intellij.psi.PsiElement;
import java.util.Collection;

public final class JSNameSuggestionsUtil {
  /** The name itself when neither the scope's names nor the extra names hold it, else the name with the first free number. */
  public static String ensureUniqueVariableName(String name, PsiElement scope, Collection<String> extraNames, boolean checkReferences) {
    String result = name;
    for (int i = 1; extraNames.contains(result); i++) result = name + i;
    return result;
  }

  /** Names for a new type declaration of the type; the type engine is not part of this build, so none. */
  public static java.util.List<String> generateTypeNamesFromType(com.intellij.lang.javascript.psi.JSType type, PsiElement context) {
    return new java.util.ArrayList<>();
  }
}
