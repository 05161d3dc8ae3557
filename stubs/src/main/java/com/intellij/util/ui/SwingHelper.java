// Stand-in for the host program: Swing helpers.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Font;
import javax.swing.JEditorPane;

/**
 * Ignores lineWrap, which the host's version uses for wrapping.
 */
public final class SwingHelper {
  public static JEditorPane createHtmlViewer(boolean lineWrap, Font font, Color background, Color foreground) {
    JEditorPane pane = new JEditorPane("text/html", "");
    pane.setEditable(false);
    if (font != null) pane.setFont(font);
    if (background != null) pane.setBackground(background);
    if (foreground != null) pane.setForeground(foreground);
    return pane;
  }
}
