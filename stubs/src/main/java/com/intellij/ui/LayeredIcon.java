// Stand-in for the host program: icons painted over each other, each at its own shift.
package com.intellij.ui;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Paints set layers in index order, later ones on top; width and height reach the furthest shifted
 * layer edge.
 */
public class LayeredIcon implements Icon {
  private final Icon[] myIcons;
  private final int[] myXShifts;
  private final int[] myYShifts;

  public LayeredIcon(int layerCount) {
    myIcons = new Icon[layerCount];
    myXShifts = new int[layerCount];
    myYShifts = new int[layerCount];
  }

  public void setIcon(Icon icon, int layer) {
    setIcon(icon, layer, 0, 0);
  }

  public void setIcon(Icon icon, int layer, int hShift, int vShift) {
    myIcons[layer] = icon;
    myXShifts[layer] = hShift;
    myYShifts[layer] = vShift;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    for (int i = 0; i < myIcons.length; i++) {
      if (myIcons[i] != null) myIcons[i].paintIcon(c, g, x + myXShifts[i], y + myYShifts[i]);
    }
  }

  @Override
  public int getIconWidth() {
    int w = 0;
    for (int i = 0; i < myIcons.length; i++) if (myIcons[i] != null) w = Math.max(w, myXShifts[i] + myIcons[i].getIconWidth());
    return w;
  }

  @Override
  public int getIconHeight() {
    int h = 0;
    for (int i = 0; i < myIcons.length; i++) if (myIcons[i] != null) h = Math.max(h, myYShifts[i] + myIcons[i].getIconHeight());
    return h;
  }
}
