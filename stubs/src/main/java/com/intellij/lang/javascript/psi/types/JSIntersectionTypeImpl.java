// Stand-in for the JavaScript plug-in: an intersection type: its members joined by "&" (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class JSIntersectionTypeImpl extends JSCompositeTypeBaseImpl implements JSIntersectionType {
  public JSIntersectionTypeImpl(JSTypeSource source, Collection<? extends JSType> types) {
    super(source, List.copyOf(types));
  }

  @Override
  protected String getSign() {
    return "&";
  }

  /** None gives null, one gives itself, more their intersection. */
  public static JSType getIntersectionType(Collection<? extends JSType> types, JSTypeSource source) {
    List<JSType> present = types.stream().filter(t -> t != null).collect(Collectors.toList());
    if (present.isEmpty()) return null;
    if (present.size() == 1) return present.get(0);
    return new JSIntersectionTypeImpl(source, present);
  }
}
