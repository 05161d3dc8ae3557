package com.intellij.sql;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.sql.psi.SqlAsExpression;
import com.intellij.sql.psi.SqlReferenceExpression;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

  /**
   * An alias for a table: the first letters of the words of its name ("order_items" and "OrderItems"
   * give "oi"), with a number after it when the file already uses that name.
   */
  @NotNull
  public static String suggestAliasName(@NotNull String tableName, @Nullable PsiElement context) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < tableName.length(); i++) {
      char c = tableName.charAt(i);
      char prev = i == 0 ? '_' : tableName.charAt(i - 1);
      boolean wordStart = Character.isLetter(c) && (!Character.isLetterOrDigit(prev) || Character.isUpperCase(c) && Character.isLowerCase(prev));
      if (wordStart) sb.append(Character.toLowerCase(c));
    }
    String base = sb.length() == 0 ? "t" : sb.toString();
    PsiFile file = context == null ? null : context.getContainingFile();
    Collection<String> used = file == null ? Collections.emptySet() : collectExistingNames(file, e -> false);
    String name = base;
    for (int n = 1; used.contains(name); n++) name = base + n;
    return name;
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
