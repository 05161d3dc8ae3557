// Stand-in for the JavaScript plug-in: the element-type sets of all JavaScript dialects (the parser is not part of this build).
package com.intellij.lang.javascript;

import com.intellij.psi.tree.TokenSet;

public final class JSExtendedLanguagesTokenSetProvider {
  private JSExtendedLanguagesTokenSetProvider() {
  }

  public static final TokenSet CLASSES = TokenSet.create();
  public static final TokenSet VARIABLES = TokenSet.create();
  public static final TokenSet MODULES = TokenSet.create();
  public static final TokenSet SCOPE_ELEMENTS = TokenSet.create();
  public static final TokenSet EXPRESSIONS = TokenSet.create();

  public static final com.intellij.psi.tree.TokenSet ASSIGNMENT_OPERATIONS = com.intellij.psi.tree.TokenSet.create();
}
