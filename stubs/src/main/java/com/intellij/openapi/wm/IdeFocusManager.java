// Stand-in for the host program: focus handling; with no windows here, focus has always settled.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public class IdeFocusManager {
  private static final IdeFocusManager INSTANCE = new IdeFocusManager();

  public static IdeFocusManager getInstance(Project project) {
    return INSTANCE;
  }

  public void doWhenFocusSettlesDown(Runnable runnable) {
    runnable.run();
  }
}
