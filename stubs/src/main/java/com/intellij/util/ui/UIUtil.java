// Stand-in for the host program: Swing helpers.
package com.intellij.util.ui;

import java.awt.Component;
import java.awt.Container;
import javax.swing.SwingUtilities;

public final class UIUtil {
  public static void setEnabled(Component component, boolean enabled, boolean recursively) {
    component.setEnabled(enabled);
    if (recursively && component instanceof Container container) {
      for (Component child : container.getComponents()) setEnabled(child, enabled, true);
    }
  }

  public static void invokeLaterIfNeeded(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) runnable.run();
    else SwingUtilities.invokeLater(runnable);
  }
  /** The text without the "&" or "_" that marks its mnemonic. */
  public static String removeMnemonic(String text) {
    return text.replaceFirst("[&_](?=.)", "");
  }
}
