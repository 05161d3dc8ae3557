package com.intellij.sql;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlAsExpression;
import com.intellij.sql.psi.SqlReferenceExpression;

import java.util.Collection;
import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;

/**
 * Names already used in a piece of SQL, so that new ones do not clash with them.
 */
public final class SqlNamesGenerator {
  private SqlNamesGenerator() {
  }

  /**
   * The names of the references and aliases under the root; an element the condition accepts is
   * passed over with everything under it.
   */
  @NotNull
  public static Collection<String> collectExistingNames(@NotNull PsiElement root, @NotNull Condition<PsiElement> skip) {
    Collection<String> names = new LinkedHashSet<>();
    collect(root, skip, names);
    return names;
  }

  private static void collect(PsiElement element, Condition<PsiElement> skip, Collection<String> names) {
    for (PsiElement child : element.getChildren()) {
      if (skip.value(child)) continue;
      String name = child instanceof SqlReferenceExpression ? ((SqlReferenceExpression)child).getName() :
                    child instanceof SqlAsExpression ? ((SqlAsExpression)child).getName() : null;
      if (name != null) names.add(name);
      collect(child, skip, names);
    }
  }
}
