// Stand-in for the JavaScript plug-in: a union type: its members joined by "|" (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class JSCompositeTypeImpl extends JSCompositeTypeBaseImpl implements JSUnionType {
  public JSCompositeTypeImpl(JSTypeSource source, Collection<? extends JSType> types) {
    super(source, new ArrayList<>(types));
  }

  public JSCompositeTypeImpl(JSTypeSource source, JSType... types) {
    this(source, Arrays.asList(types));
  }

  @Override
  protected String getSign() {
    return "|";
  }

  /** One type for several: none gives null, one gives itself, equal ones count once. */
  public static JSType getCommonType(Collection<? extends JSType> types, JSTypeSource source, boolean typeScript) {
    List<JSType> distinct = new ArrayList<>();
    for (JSType type : types) {
      if (type != null && distinct.stream().noneMatch(t -> t.isEquivalentTo(type, null, false))) distinct.add(type);
    }
    if (distinct.isEmpty()) return null;
    if (distinct.size() == 1) return distinct.get(0);
    return new JSCompositeTypeImpl(source, distinct);
  }

  public static JSType getCommonType(JSType type1, JSType type2, JSTypeSource source, boolean typeScript) {
    return getCommonType(Arrays.asList(type1, type2), source, typeScript);
  }

  public static JSType optimizeTypeIfComposite(JSType type) {
    return optimizeTypeIfComposite(type, OptimizedKind.OPTIMIZED_NO_RESOLVE);
  }

  /** A union of repeated members loses the repeats; a union of one member is that member. */
  public static JSType optimizeTypeIfComposite(JSType type, OptimizedKind kind) {
    if (!(type instanceof JSCompositeTypeImpl)) return type;
    JSType common = getCommonType(((JSCompositeTypeImpl)type).getTypes(), type.getSource(), type.isTypeScript());
    return common == null ? type : common;
  }

  public static JSType optimizeTypeForSubstitute(JSType type, com.intellij.psi.PsiElement context) {
    return optimizeTypeIfComposite(type);
  }
}
