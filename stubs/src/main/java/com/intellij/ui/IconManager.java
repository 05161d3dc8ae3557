// Stand-in for the host program: the icon manager; loads through IconLoader.
package com.intellij.ui;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public class IconManager {
  private static final IconManager ourInstance = new IconManager();

  public static IconManager getInstance() {
    return ourInstance;
  }

  public Icon getIcon(String path, Class<?> aClass) {
    return IconLoader.getIcon(path, aClass);
  }
}
