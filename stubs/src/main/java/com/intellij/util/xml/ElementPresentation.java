// Stand-in for the host program: how a DOM element is shown (no icon here).
package com.intellij.util.xml;

import javax.swing.Icon;

public class ElementPresentation {
  public Icon getIcon() {
    return null;
  }
}
