// Stand-in for the JavaScript plug-in: node types of JavaScript.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface JSElementTypes {
  IElementType REFERENCE_EXPRESSION = new IElementType("JS:REFERENCE_EXPRESSION", JavascriptLanguage.INSTANCE);
  IElementType VAR_STATEMENT = new IElementType("JS:VAR_STATEMENT", JavascriptLanguage.INSTANCE);
  TokenSet VAR_STATEMENTS = TokenSet.create(VAR_STATEMENT);

  /**
   * Empty here; the plug-in's sets hold function node types.
   */
  TokenSet FUNCTION_DECLARATIONS = TokenSet.create();
  TokenSet FUNCTION_EXPRESSIONS = TokenSet.create();
}
