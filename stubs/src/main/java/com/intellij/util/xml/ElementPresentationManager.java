// Stand-in for the host program: finds the icon of a model element (none here).
package com.intellij.util.xml;

import javax.swing.Icon;

public class ElementPresentationManager {
  public static Icon getIcon(Object element) {
    return null;
  }
}
