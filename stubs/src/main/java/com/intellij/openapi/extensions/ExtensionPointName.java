// Stand-in for the host program: an extension point, answered from the plug-in descriptors.
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.PluginRegistry;

import java.util.List;

public class ExtensionPointName<T> {
  private final String myName;

  public ExtensionPointName(String name) {
    myName = name;
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<>(name);
  }

  public String getName() {
    return myName;
  }

  @SuppressWarnings("unchecked")
  public List<T> getExtensionList() {
    return (List<T>)PluginRegistry.getInstance().getExtensions(myName);
  }
}
