// Stand-in for the host program: its icon set (empty icons, no images ship here).
package com.intellij.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Each icon is an empty ImageIcon with no image, unlike the host's set, whose icons show pictures.
 */
public final class AllIcons {
  public static final class General {
    public static final Icon User = new ImageIcon();
    public static final Icon Locate = new ImageIcon();
  }

  public static final class Actions {
    public static final Icon Expandall = new ImageIcon();
    public static final Icon Collapseall = new ImageIcon();
  }

  public static final class Nodes {
    public static final Icon DataSchema = new ImageIcon();
    public static final Icon Type = new ImageIcon();
    public static final Icon ObjectTypeAttribute = new ImageIcon();
    public static final Icon Variable = new ImageIcon();
    public static final Icon ExceptionClass = new ImageIcon();
    public static final Icon Method = new ImageIcon();
    public static final Icon PpLib = new ImageIcon();
    public static final Icon Field = new ImageIcon();
  }

  public static final class Providers {
    public static final Icon Mysql = new ImageIcon();
    public static final Icon Mariadb = new ImageIcon();
  }

  public static final class FileTypes {
    public static final Icon JavaScript = new ImageIcon();
  }
}
