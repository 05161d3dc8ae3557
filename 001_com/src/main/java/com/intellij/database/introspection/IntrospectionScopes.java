package com.intellij.database.introspection;

import com.intellij.openapi.util.Couple;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Builds introspection scopes.
 */
public final class IntrospectionScopes {
  private IntrospectionScopes() {
  }

  /**
   * A scope of the pairs, in their order.
   */
  public static @NotNull IntrospectionScope scopeOf(@NotNull Collection<Couple<String>> pairs) {
    return new IntrospectionScope(new ArrayList<>(pairs));
  }
}
