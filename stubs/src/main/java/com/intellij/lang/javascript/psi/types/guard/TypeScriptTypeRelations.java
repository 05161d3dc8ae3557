// Stand-in for the JavaScript plug-in: relations between TypeScript types (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class TypeScriptTypeRelations {
  private TypeScriptTypeRelations() {
  }

  /** Keeps the members of a union that pass the filter; a type that is no union is given back. */
  public static JSType filterType(JSType type, Predicate<JSType> filter, PsiElement context) {
    if (!(type instanceof JSUnionType)) return type;
    List<JSType> kept = ((JSUnionType)type).getTypes().stream().filter(filter).collect(Collectors.toList());
    if (kept.size() == ((JSUnionType)type).getTypes().size()) return type;
    if (kept.size() == 1) return kept.get(0);
    return new JSUnionType() {
      @Override
      public List<JSType> getTypes() {
        return kept;
      }

      @Override
      public String getTypeText() {
        return getTypeText(TypeTextFormat.PRESENTABLE);
      }

      @Override
      public String getTypeText(TypeTextFormat format) {
        return kept.stream().map(t -> t.getTypeText(format)).collect(Collectors.joining("|"));
      }
    };
  }

  public static JSType expandAndOptimizeTypeRecursive(JSType type) {
    return com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl.optimizeTypeIfComposite(type);
  }

  /** The common type of both branches. */
  public static JSType getBestChoiceType(JSType type1, JSType type2, PsiElement context) {
    if (type1 == null) return type2;
    if (type2 == null) return type1;
    return com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl.getCommonType(type1, type2, type1.getSource(), type1.isTypeScript());
  }

  /** The type without the marks narrowing added. */
  public static JSType removeInferredDecorators(JSType type) {
    return type instanceof com.intellij.lang.javascript.psi.types.JSDecoratedType ? ((com.intellij.lang.javascript.psi.types.JSDecoratedType)type).getType() : type;
  }

  /** An enum with literal members as the union of them; no enum is resolved here, so the type stays. */
  public static JSType getAsUnionTypeIfEnumWithLiterals(JSType type) {
    return type;
  }

  public static JSType getUnionType(java.util.Collection<? extends JSType> types, com.intellij.lang.javascript.psi.types.JSTypeSource source) {
    return com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl.getCommonType(types, source, true);
  }

  /** A type is a subtype of an equivalent type; no hierarchy is resolved here. */
  public static boolean isTypeSubtypeOf(JSType type, JSType superType, com.intellij.util.ProcessingContext context) {
    return superType.isEquivalentTo(type, context);
  }

  public static boolean isTypeAssignableTo(JSType type, JSType target, com.intellij.util.ProcessingContext context) {
    return target.isDirectlyAssignableType(type, context);
  }

  public static boolean isTypeComparableTo(JSType type, JSType other, com.intellij.util.ProcessingContext context) {
    return type == null || other == null || isTypeAssignableTo(type, other, context) || isTypeAssignableTo(other, type, context);
  }

  public static boolean isInstantiable(JSType type) {
    return type instanceof com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
  }

  /** The type of a literal that is not fresh; literals here carry no freshness, so the type itself. */
  public static JSType getRegularTypeOfLiteralType(JSType type) {
    return type;
  }

  public static boolean areTypesComparable(JSType type1, JSType type2, com.intellij.util.ProcessingContext context) {
    return isTypeComparableTo(type1, type2, context);
  }

  public static boolean isTypeDerivedFrom(JSType type, JSType base, com.intellij.util.ProcessingContext context) {
    return isTypeSubtypeOf(type, base, context);
  }
}
