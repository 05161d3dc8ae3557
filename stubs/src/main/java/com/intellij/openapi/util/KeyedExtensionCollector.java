// Stand-in for the host program: extensions of a point keyed by a tag attribute, answered from the plug-in descriptors.
package com.intellij.openapi.util;

import com.intellij.ide.plugins.PluginRegistry;

import java.util.List;

public abstract class KeyedExtensionCollector<T, KeyT> {
  private final String myName;

  public KeyedExtensionCollector(String epName) {
    myName = epName;
  }

  protected abstract String keyToString(KeyT key);

  @SuppressWarnings("unchecked")
  public List<T> forKey(KeyT key) {
    return (List<T>)PluginRegistry.getInstance().getExtensionsForKey(myName, keyToString(key));
  }
}
