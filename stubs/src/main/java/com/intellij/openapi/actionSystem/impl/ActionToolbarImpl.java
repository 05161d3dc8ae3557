// Stand-in for the host program: a toolbar panel over an action group (no screen updates here).
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionToolbar;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ActionToolbarImpl extends JPanel implements ActionToolbar {
  private final ActionGroup myGroup;
  private JComponent myTargetComponent;

  public ActionToolbarImpl(ActionGroup group) {
    myGroup = group;
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public void setTargetComponent(JComponent component) {
    myTargetComponent = component;
  }

  /** Toolbars redraw their actions' state; none are shown here. */
  public static void updateAllToolbarsImmediately() {
  }
}
