// Stand-in for the JavaScript plug-in: node types of ECMAScript 6.
package com.intellij.lang.ecmascript6;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.lang.javascript.JavascriptLanguage;

public interface ES6ElementTypes {
  IStubElementType EXPORT_DEFAULT_ASSIGNMENT = new IStubElementType("ES6_EXPORT_DEFAULT_ASSIGNMENT", JavascriptLanguage.INSTANCE);

  IStubElementType IMPORT_SPECIFIER = new IStubElementType("ES6_IMPORT_SPECIFIER", JavascriptLanguage.INSTANCE);
  IStubElementType IMPORT_SPECIFIER_ALIAS = new IStubElementType("ES6_IMPORT_SPECIFIER_ALIAS", JavascriptLanguage.INSTANCE);
  IStubElementType IMPORTED_BINDING = new IStubElementType("ES6_IMPORTED_BINDING", JavascriptLanguage.INSTANCE);
  IStubElementType EXPORT_SPECIFIER = new IStubElementType("ES6_EXPORT_SPECIFIER", JavascriptLanguage.INSTANCE);
  IStubElementType EXPORT_SPECIFIER_ALIAS = new IStubElementType("ES6_EXPORT_SPECIFIER_ALIAS", JavascriptLanguage.INSTANCE);
  IStubElementType EXPORTED_DEFAULT_BINDING = new IStubElementType("ES6_EXPORTED_DEFAULT_BINDING", JavascriptLanguage.INSTANCE);
}
