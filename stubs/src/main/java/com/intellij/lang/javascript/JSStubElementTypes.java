// Stand-in for the JavaScript plug-in: the JavaScript node types kept in the index.
package com.intellij.lang.javascript;

import com.intellij.psi.stubs.IStubElementType;

public interface JSStubElementTypes {
  IStubElementType TYPESCRIPT_MODULE = new IStubElementType("TYPESCRIPT_MODULE", JavascriptLanguage.INSTANCE);
}
