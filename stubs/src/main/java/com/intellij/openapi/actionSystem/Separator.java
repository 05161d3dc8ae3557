// Stand-in for the host program: a separator between the actions of a group.
package com.intellij.openapi.actionSystem;

public final class Separator extends AnAction {
  private static final Separator ourInstance = new Separator();

  public static Separator getInstance() {
    return ourInstance;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
