// Stand-in for the JPA model's icon set (empty icons, no images ship here).
package com.intellij.jpa.jpb.model;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class JpaIcons {
  public static final class SpringData {
    public static final Icon TransientEntityAttribute = new ImageIcon();
  }
}
