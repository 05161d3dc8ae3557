// Stand-in for the host program: Swing helpers.
package com.intellij.util.ui;

import com.intellij.util.containers.JBIterable;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;

/**
 * uiTraverser returns a ready JBIterable, where the host returns a JBTreeTraverser that can still
 * be configured.
 */
public final class UIUtil {
  public static void setEnabled(Component component, boolean enabled, boolean recursively) {
    component.setEnabled(enabled);
    if (recursively && component instanceof Container container) {
      for (Component child : container.getComponents()) setEnabled(child, enabled, true);
    }
  }

  /** Runs in place, as the host stand-in runs UI work. */
  public static <T> T invokeAndWaitIfNeeded(com.intellij.openapi.util.Computable<T> computable) {
    return computable.compute();
  }

  public static void invokeAndWaitIfNeeded(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) runnable.run();
    else {
      try {
        SwingUtilities.invokeAndWait(runnable);
      }
      catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
        throw new RuntimeException(e);
      }
    }
  }

  public static void invokeLaterIfNeeded(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) runnable.run();
    else SwingUtilities.invokeLater(runnable);
  }

  /** The component and all components inside it, depth first. */
  public static JBIterable<Component> uiTraverser(Component root) {
    List<Component> result = new ArrayList<>();
    collect(root, result);
    return JBIterable.from(result);
  }

  private static void collect(Component c, List<Component> result) {
    if (c == null) return;
    result.add(c);
    if (c instanceof Container) {
      for (Component child : ((Container)c).getComponents()) collect(child, result);
    }
  }

  /** The text without the "&" or "_" that marks its mnemonic. */
  public static String removeMnemonic(String text) {
    return text.replaceFirst("[&_](?=.)", "");
  }

  public static String rightArrow() {
    return "\u2192";
  }

  public static java.awt.Color getLabelDisabledForeground() {
    java.awt.Color color = javax.swing.UIManager.getColor("Label.disabledForeground");
    return color != null ? color : java.awt.Color.GRAY;
  }

  public static java.awt.Font getLabelFont() {
    java.awt.Font font = javax.swing.UIManager.getFont("Label.font");
    return font != null ? font : new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 12);
  }

  public static java.awt.Color getLabelForeground() {
    java.awt.Color color = javax.swing.UIManager.getColor("Label.foreground");
    return color != null ? color : java.awt.Color.BLACK;
  }

  /** A CSS rule for the body text of an HTML view in the font and colours. */
  public static String getCssFontDeclaration(java.awt.Font font, java.awt.Color foreground, java.awt.Color linkForeground, String liImg) {
    // linkForeground and liImg go unused here; the host's version also styles links and list
    // bullets with them.
    StringBuilder css = new StringBuilder("<style> body, div, td, p {");
    if (font != null) css.append("font-family: ").append(font.getFamily()).append("; font-size: ").append(font.getSize()).append("pt;");
    if (foreground != null) css.append("color: #").append(String.format("%06x", foreground.getRGB() & 0xFFFFFF)).append(";");
    return css.append("} </style>").toString();
  }
}
