// Stand-in for the host program: a colour of the look.
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
  public static final JBColor RED = new JBColor(Color.RED, new Color(0xFF6464));

  public JBColor(Color regular, Color dark) {
    super(regular.getRGB());
  }
}
