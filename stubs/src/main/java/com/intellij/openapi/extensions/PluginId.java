// Stand-in for the host program: the id of a plug-in.
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.PluginRegistry;

public final class PluginId {
  private final String myIdString;

  private PluginId(String idString) {
    myIdString = idString;
  }

  public static PluginId getId(String idString) {
    return new PluginId(idString);
  }

  /** The id of a loaded plug-in, or null when no descriptor declares it. */
  public static PluginId findId(String idString) {
    return PluginRegistry.getInstance().getPluginIds().contains(idString) ? new PluginId(idString) : null;
  }

  public String getIdString() {
    return myIdString;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PluginId && ((PluginId)o).myIdString.equals(myIdString);
  }

  @Override
  public int hashCode() {
    return myIdString.hashCode();
  }

  @Override
  public String toString() {
    return myIdString;
  }
}
