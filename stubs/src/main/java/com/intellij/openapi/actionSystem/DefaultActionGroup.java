// Stand-in for the host program: a group holding a list of actions.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> myChildren = new ArrayList<>();

  public DefaultActionGroup() {
  }

  public DefaultActionGroup(AnAction... actions) {
    myChildren.addAll(List.of(actions));
  }

  public void add(AnAction action) {
    myChildren.add(action);
  }

  public AnAction[] getChildren(ActionManager actionManager) {
    return getChildren((AnActionEvent)null);
  }

  @Override
  public AnAction[] getChildren(AnActionEvent e) {
    return myChildren.toArray(new AnAction[0]);
  }

  /** A line between actions; a toolbar here draws nothing, so it is left out. */
  public void addSeparator() {
  }
}
