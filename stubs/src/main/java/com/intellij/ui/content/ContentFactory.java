// Stand-in for the host program: makes tool window tabs.
package com.intellij.ui.content;

import javax.swing.JComponent;

public class ContentFactory {
  private static final ContentFactory ourInstance = new ContentFactory();

  public static ContentFactory getInstance() {
    return ourInstance;
  }

  public Content createContent(JComponent component, String displayName, boolean isLockable) {
    return () -> component;
  }
}
