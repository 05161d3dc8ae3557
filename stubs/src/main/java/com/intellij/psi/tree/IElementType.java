// Stand-in for the host program: the type of a node of a parsed file, known by its debug name.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

public class IElementType {
  private final String myDebugName;
  private final Language myLanguage;

  public IElementType(String debugName, Language language) {
    myDebugName = debugName;
    myLanguage = language;
  }

  public Language getLanguage() {
    return myLanguage;
  }

  public String getDebugName() {
    return myDebugName;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
