// Stand-in for the JavaScript plug-in: token types of JavaScript.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public interface JSTokenTypes {
  IElementType IDENTIFIER = new IElementType("JS:IDENTIFIER", JavascriptLanguage.INSTANCE);
  IElementType STRING_LITERAL = new IElementType("JS:STRING_LITERAL", JavascriptLanguage.INSTANCE);
  IElementType LBRACE = new IElementType("JS:LBRACE", JavascriptLanguage.INSTANCE);
  IElementType RBRACE = new IElementType("JS:RBRACE", JavascriptLanguage.INSTANCE);
  IElementType LPAR = new IElementType("JS:LPAR", JavascriptLanguage.INSTANCE);
  IElementType RPAR = new IElementType("JS:RPAR", JavascriptLanguage.INSTANCE);
  IElementType NEQEQ = new IElementType("JS:NEQEQ", JavascriptLanguage.INSTANCE);

  com.intellij.psi.tree.TokenSet STRING_LITERALS = com.intellij.psi.tree.TokenSet.create(STRING_LITERAL);
}
