// Stand-in for the JavaScript plug-in: the base of union and intersection types: their members joined by a sign (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public abstract class JSCompositeTypeBaseImpl extends JSTypeBaseImpl implements JSUnionOrIntersectionType {
  protected final List<JSType> myTypes;

  protected JSCompositeTypeBaseImpl(JSTypeSource source, List<? extends JSType> types) {
    super(source);
    myTypes = new ArrayList<>(types);
  }

  @Override
  public List<JSType> getTypes() {
    return myTypes;
  }

  protected abstract String getSign();

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return myTypes.stream().map(t -> t == null ? "any" : t.getTypeText(format)).collect(Collectors.joining(getSign()));
  }

  public static boolean isNullOrUndefinedType(JSType type) {
    return type instanceof JSNullType || type instanceof JSUndefinedType;
  }
}
