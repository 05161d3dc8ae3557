// Stand-in for the host program: an action bound to the refresh shortcut.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class RefreshAction extends AnAction {
  public RefreshAction(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  public void registerShortcutOn(JComponent component) {
    registerCustomShortcutSet(component, null);
  }
}
