// Stand-in for the host program: presentation of model elements (no icons ship here: none).
package com.intellij.util.xml;

import javax.swing.Icon;

public class ElementPresentationManager {
  public static Icon getIcon(Object element) {
    return null;
  }
}
