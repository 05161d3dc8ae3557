package com.intellij.database.introspection;

import com.intellij.database.util.TreePattern;
import com.intellij.openapi.util.Couple;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The namespaces a data source introspects (or resolves names in), as (database, schema) pairs.
 */
public class IntrospectionScope extends TreePattern {
  public IntrospectionScope(@NotNull List<Couple<String>> pairs) {
    super(pairs);
  }
}
