// Stand-in for the host program: the module settings dialog (no dialogs open here: reports not shown).
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.facet.Facet;

public class ModulesConfigurator {
  public static boolean showFacetSettingsDialog(Facet<?> facet, String tabNameToSelect) {
    return false;
  }
}
