// Stand-in for the host program: the look of the program.
package com.intellij.util.ui;

import java.awt.Color;

/**
 * Unlike the host, offsets stay unscaled and the link colour ignores the theme.
 */
public final class JBUI {
  public static final class Borders {
    public static javax.swing.border.Border empty() {
      return javax.swing.BorderFactory.createEmptyBorder();
    }

    public static javax.swing.border.Border emptyBottom(int offset) {
      return javax.swing.BorderFactory.createEmptyBorder(0, 0, offset, 0);
    }

    public static javax.swing.border.Border emptyTop(int offset) {
      return javax.swing.BorderFactory.createEmptyBorder(offset, 0, 0, 0);
    }
  }

  public static final class CurrentTheme {
    public static final class Link {
      public static Color linkColor() {
        return new Color(0x589DF6);
      }
    }
  }
}
