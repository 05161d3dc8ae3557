// Stand-in for the JavaScript plug-in: node types of TypeScript.
package com.intellij.lang.typescript;

import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * TYPE_MEMBERS is empty here and matches no node, while the plug-in's set holds the type member
 * node types.
 */
public interface TypeScriptElementTypes {
  IStubElementType EXPORT_ASSIGNMENT = new IStubElementType("TYPESCRIPT_EXPORT_ASSIGNMENT", JavascriptLanguage.INSTANCE);
  IStubElementType SINGLE_TYPE = new IStubElementType("TYPESCRIPT_SINGLE_TYPE", JavascriptLanguage.INSTANCE);
  TokenSet TYPESCRIPT_TYPES = TokenSet.create(SINGLE_TYPE);

  TokenSet TYPE_MEMBERS = TokenSet.create();
  IStubElementType IMPORT_STATEMENT = new IStubElementType("TYPESCRIPT_IMPORT_STATEMENT", JavascriptLanguage.INSTANCE);
}
