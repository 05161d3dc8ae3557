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
}
