// Stand-in for the host program: loads an icon from a class's resources (an empty icon when the resource is not there).
package com.intellij.openapi.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.net.URL;

public final class IconLoader {
  public static Icon getIcon(String path, Class<?> aClass) {
    URL url = aClass.getResource(path);
    return url == null ? new ImageIcon() : new ImageIcon(url);
  }
}
