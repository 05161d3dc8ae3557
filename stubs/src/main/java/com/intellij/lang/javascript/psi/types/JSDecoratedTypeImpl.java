// Stand-in for the JavaScript plug-in: a type with narrowing marks; its text is the type's (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.EnumSet;
import java.util.Set;

public class JSDecoratedTypeImpl extends JSTypeBaseImpl implements JSDecoratedType {
  private final JSType myType;
  private final Set<TypeDecoration> myDecorations;

  public JSDecoratedTypeImpl(JSTypeSource source, JSType type, Set<TypeDecoration> decorations) {
    super(source);
    myType = type;
    myDecorations = decorations.isEmpty() ? EnumSet.noneOf(TypeDecoration.class) : EnumSet.copyOf(decorations);
  }

  @Override
  public JSType getType() {
    return myType;
  }

  @Override
  public Set<TypeDecoration> getDecorations() {
    return myDecorations;
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return myType.getTypeText(format);
  }
}
