// Stand-in for the host program: the program's common icons (blank here).
package com.intellij.util;

import javax.swing.Icon;

public interface PlatformIcons {
  Icon SYNCHRONIZE_ICON = new javax.swing.ImageIcon();
}
