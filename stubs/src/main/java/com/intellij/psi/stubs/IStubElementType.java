// Stand-in for the host program: a node type kept in the index.
package com.intellij.psi.stubs;

import com.intellij.psi.tree.IElementType;
import com.intellij.lang.Language;

public class IStubElementType<StubT, PsiT> extends IElementType {
  public IStubElementType(String debugName, Language language) {
    super(debugName, language);
  }
}
