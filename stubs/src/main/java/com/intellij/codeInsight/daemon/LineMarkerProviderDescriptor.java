// Stand-in for the host program: a gutter icon provider with a name and icon in the settings.
package com.intellij.codeInsight.daemon;

import javax.swing.Icon;

public abstract class LineMarkerProviderDescriptor implements LineMarkerProvider {
  public String getId() {
    return getClass().getName();
  }

  public abstract String getName();

  public Icon getIcon() {
    return null;
  }
}
