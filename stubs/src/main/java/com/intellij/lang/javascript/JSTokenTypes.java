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
  IElementType AND = new IElementType("JS:AND", JavascriptLanguage.INSTANCE);
  IElementType ANDAND = new IElementType("JS:ANDAND", JavascriptLanguage.INSTANCE);
  IElementType AS_KEYWORD = new IElementType("JS:AS_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType AWAIT_KEYWORD = new IElementType("JS:AWAIT_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType BACKQUOTE = new IElementType("JS:BACKQUOTE", JavascriptLanguage.INSTANCE);
  IElementType DELETE_KEYWORD = new IElementType("JS:DELETE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType DIV = new IElementType("JS:DIV", JavascriptLanguage.INSTANCE);
  IElementType EXCL = new IElementType("JS:EXCL", JavascriptLanguage.INSTANCE);
  IElementType FALSE_KEYWORD = new IElementType("JS:FALSE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType IS_KEYWORD = new IElementType("JS:IS_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType MINUS = new IElementType("JS:MINUS", JavascriptLanguage.INSTANCE);
  IElementType MINUSMINUS = new IElementType("JS:MINUSMINUS", JavascriptLanguage.INSTANCE);
  IElementType MULTMULT = new IElementType("JS:MULTMULT", JavascriptLanguage.INSTANCE);
  IElementType NULL_KEYWORD = new IElementType("JS:NULL_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType NUMERIC_LITERAL = new IElementType("JS:NUMERIC_LITERAL", JavascriptLanguage.INSTANCE);
  IElementType OR = new IElementType("JS:OR", JavascriptLanguage.INSTANCE);
  IElementType OROR = new IElementType("JS:OROR", JavascriptLanguage.INSTANCE);
  IElementType PLUS = new IElementType("JS:PLUS", JavascriptLanguage.INSTANCE);
  IElementType PLUSPLUS = new IElementType("JS:PLUSPLUS", JavascriptLanguage.INSTANCE);
  IElementType QUEST_QUEST = new IElementType("JS:QUEST_QUEST", JavascriptLanguage.INSTANCE);
  IElementType REGEXP_LITERAL = new IElementType("JS:REGEXP_LITERAL", JavascriptLanguage.INSTANCE);
  IElementType SINGLE_QUOTE_STRING_LITERAL = new IElementType("JS:SINGLE_QUOTE_STRING_LITERAL", JavascriptLanguage.INSTANCE);
  IElementType TILDE = new IElementType("JS:TILDE", JavascriptLanguage.INSTANCE);
  IElementType TRUE_KEYWORD = new IElementType("JS:TRUE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType TYPEOF_KEYWORD = new IElementType("JS:TYPEOF_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType UNDEFINED_KEYWORD = new IElementType("JS:UNDEFINED_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType XML_START_TAG_LIST = new IElementType("JS:XML_START_TAG_LIST", JavascriptLanguage.INSTANCE);
  IElementType XML_START_TAG_START = new IElementType("JS:XML_START_TAG_START", JavascriptLanguage.INSTANCE);
  IElementType XOR = new IElementType("JS:XOR", JavascriptLanguage.INSTANCE);
  IElementType MULT = new IElementType("JS:MULT", JavascriptLanguage.INSTANCE);
  IElementType PERC = new IElementType("JS:PERC", JavascriptLanguage.INSTANCE);
  IElementType LT = new IElementType("JS:LT", JavascriptLanguage.INSTANCE);
  IElementType GT = new IElementType("JS:GT", JavascriptLanguage.INSTANCE);
  IElementType LE = new IElementType("JS:LE", JavascriptLanguage.INSTANCE);
  IElementType GE = new IElementType("JS:GE", JavascriptLanguage.INSTANCE);
  IElementType EQEQ = new IElementType("JS:EQEQ", JavascriptLanguage.INSTANCE);
  IElementType NE = new IElementType("JS:NE", JavascriptLanguage.INSTANCE);
  IElementType EQEQEQ = new IElementType("JS:EQEQEQ", JavascriptLanguage.INSTANCE);
  IElementType LTLT = new IElementType("JS:LTLT", JavascriptLanguage.INSTANCE);
  IElementType GTGT = new IElementType("JS:GTGT", JavascriptLanguage.INSTANCE);
  IElementType GTGTGT = new IElementType("JS:GTGTGT", JavascriptLanguage.INSTANCE);
  IElementType INSTANCEOF_KEYWORD = new IElementType("JS:INSTANCEOF_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType IN_KEYWORD = new IElementType("JS:IN_KEYWORD", JavascriptLanguage.INSTANCE);
  com.intellij.psi.tree.TokenSet ADDITIVE_OPERATIONS = com.intellij.psi.tree.TokenSet.create(PLUS, MINUS);
  com.intellij.psi.tree.TokenSet MULTIPLICATIVE_OPERATIONS = com.intellij.psi.tree.TokenSet.create(MULT, DIV, PERC);
  com.intellij.psi.tree.TokenSet EQUALITY_OPERATIONS = com.intellij.psi.tree.TokenSet.create(EQEQ, NE, EQEQEQ, NEQEQ);
  com.intellij.psi.tree.TokenSet RELATIONAL_OPERATIONS = com.intellij.psi.tree.TokenSet.create(LT, GT, LE, GE, INSTANCEOF_KEYWORD, IN_KEYWORD);
  com.intellij.psi.tree.TokenSet SHIFT_OPERATIONS = com.intellij.psi.tree.TokenSet.create(LTLT, GTGT, GTGTGT);
  IElementType EQ = new IElementType("JS:EQ", JavascriptLanguage.INSTANCE);
  IElementType COMMA = new IElementType("JS:COMMA", JavascriptLanguage.INSTANCE);
}
