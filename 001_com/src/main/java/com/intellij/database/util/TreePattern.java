package com.intellij.database.util;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.openapi.util.Couple;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A pattern over a data source's namespaces: (database, schema) name pairs, "*" standing for any
 * name.
 */
public class TreePattern {
  private final List<Couple<String>> myPairs;

  public TreePattern(@NotNull List<Couple<String>> pairs) {
    myPairs = pairs;
  }

  public @NotNull List<Couple<String>> asList() {
    return myPairs;
  }

  public boolean isEmpty() {
    return myPairs.isEmpty();
  }

  /**
   * An object is covered when its database and schema (those it lies in, or is) match one pair;
   * an object outside any database or schema matches on the other name alone.
   */
  public boolean covers(@Nullable DasObject o) {
    String database = null;
    String schema = null;
    for (DasObject p = o; p != null; p = p.getDasParent()) {
      if (schema == null && p.getKind() == ObjectKind.SCHEMA) schema = p.getName();
      if (database == null && p.getKind() == ObjectKind.DATABASE) database = p.getName();
    }
    for (Couple<String> pair : myPairs) {
      if (matches(pair.first, database) && matches(pair.second, schema)) return true;
    }
    return false;
  }

  private static boolean matches(@Nullable String pattern, @Nullable String name) {
    return name == null || "*".equals(pattern) || name.equals(pattern);
  }
}
