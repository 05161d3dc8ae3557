// Stand-in for the host program: extensions of a point keyed by an attribute of their registration, answered from the plug-in descriptors.
package com.intellij.openapi.util;

import com.intellij.ide.plugins.PluginRegistry;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class KeyedExtensionCollector<T, KeyT> {
  private static final List<String> KEY_ATTRIBUTES = List.of("key", "dbms", "familyId", "language", "filetype");
  private final String myName;

  public KeyedExtensionCollector(@NotNull String epName) {
    myName = epName;
  }

  public @NotNull String getName() {
    return myName;
  }

  protected abstract @NotNull String keyToString(@NotNull KeyT key);

  @SuppressWarnings("unchecked")
  public @NotNull List<T> forKey(@NotNull KeyT key) {
    return (List<T>)PluginRegistry.getInstance().getExtensions(myName, KEY_ATTRIBUTES, keyToString(key));
  }
}
