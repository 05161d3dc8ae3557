// Stand-in for the JavaScript plug-in: the JavaScript node types kept in the index.
package com.intellij.lang.javascript;

import com.intellij.psi.stubs.IStubElementType;

/**
 * Plain element types here; the plug-in's real ones are subclasses that build and store stubs.
 */
public interface JSStubElementTypes {
  IStubElementType TYPESCRIPT_MODULE = new IStubElementType("TYPESCRIPT_MODULE", JavascriptLanguage.INSTANCE);

  IStubElementType DEFINITION_EXPRESSION = new IStubElementType("JS:DEFINITION_EXPRESSION", JavascriptLanguage.INSTANCE);
  IStubElementType TYPESCRIPT_TYPE_ALIAS = new IStubElementType("TYPESCRIPT_TYPE_ALIAS", JavascriptLanguage.INSTANCE);
  IStubElementType RETURN_STATEMENT = new IStubElementType("JS:RETURN_STATEMENT", JavascriptLanguage.INSTANCE);
  IStubElementType DOC_COMMENT = new IStubElementType("JS:DOC_COMMENT", JavascriptLanguage.INSTANCE);
  IStubElementType<?, com.intellij.lang.javascript.psi.JSLiteralExpression> LITERAL_EXPRESSION =
    new IStubElementType<>("JS:LITERAL_EXPRESSION", JavascriptLanguage.INSTANCE);
}
