// Stand-in for the JavaScript plug-in: the identity of a resolved type, its resolved text (the type engine is not part of this build).
package com.intellij.lang.javascript.psi;

public final class JSResolvedTypeId {
  private final String myText;

  public JSResolvedTypeId(String text) {
    myText = text;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof JSResolvedTypeId && myText.equals(((JSResolvedTypeId)o).myText);
  }

  @Override
  public int hashCode() {
    return myText.hashCode();
  }
}
