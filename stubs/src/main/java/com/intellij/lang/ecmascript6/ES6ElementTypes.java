// Stand-in for the JavaScript plug-in: node types of ECMAScript 6.
package com.intellij.lang.ecmascript6;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.lang.javascript.JavascriptLanguage;

public interface ES6ElementTypes {
  IStubElementType EXPORT_DEFAULT_ASSIGNMENT = new IStubElementType("ES6_EXPORT_DEFAULT_ASSIGNMENT", JavascriptLanguage.INSTANCE);
}
