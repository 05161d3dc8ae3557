// Stand-in for the host program: asks before files outside the project are written (no asking here, so the work runs as is).
package com.intellij.openapi.fileEditor.impl;

public class NonProjectFileWritingAccessProvider {
  public static void disableChecksDuring(Runnable action) {
    action.run();
  }
}
