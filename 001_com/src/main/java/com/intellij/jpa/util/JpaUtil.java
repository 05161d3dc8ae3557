package com.intellij.jpa.util;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UField;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UParameter;
import org.jetbrains.uast.UastUtils;

/**
 * Finds the class members that one source declaration stands for: a Kotlin property, say, is seen
 * as a field and as its accessor methods, all built from the same source element.
 */
public final class JpaUtil {
  private JpaUtil() {
  }

  /**
   * The module's JPA facet, or null when it has none.
   */
  @Nullable
  public static Facet<?> getJpaFacet(@NotNull Module module) {
    return FacetManager.getInstance(module).findFacet("jpa");
  }

  /**
   * The fields built from the same source declaration as the parameter, such as the backing field
   * of a property declared in a primary constructor.
   */
  @NotNull
  public static List<PsiField> getCorrespondingFieldsFor(@NotNull UParameter parameter) {
    List<PsiField> result = new ArrayList<>();
    PsiElement source = parameter.getSourcePsi();
    UClass containingClass = UastUtils.getContainingUClass(parameter);
    if (source == null || containingClass == null) return result;
    for (UField field : containingClass.getFields()) {
      if (source.equals(field.getSourcePsi())) {
        result.add(field.getJavaPsi());
      }
    }
    return result;
  }

  /**
   * The methods built from the declaration the identifier names, other than that declaration
   * itself, such as the getter and setter of a property.
   */
  @NotNull
  public static List<PsiMethod> getAccessingMethodsFor(@NotNull PsiElement identifier) {
    List<PsiMethod> result = new ArrayList<>();
    UElement declaration = UastUtils.getUParentForIdentifier(identifier);
    PsiElement source = declaration == null ? null : declaration.getSourcePsi();
    UClass containingClass = declaration == null ? null : UastUtils.getContainingUClass(declaration);
    if (source == null || containingClass == null) return result;
    for (UMethod method : containingClass.getMethods()) {
      if (!method.getJavaPsi().equals(declaration.getJavaPsi()) && source.equals(method.getSourcePsi())) {
        result.add(method.getJavaPsi());
      }
    }
    return result;
  }
}
