// Stand-in for the host program: how a directory diff shows, with options and extra toolbar actions of its caller.
package com.intellij.ide.diff;

import com.intellij.openapi.actionSystem.AnAction;

import java.util.HashMap;
import java.util.Map;

public class DirDiffSettings {
  public boolean showSize = true;
  public boolean showDate = true;
  public boolean showCompareModes = true;
  public final Map<String, Object> customSettings = new HashMap<>();

  /** Adds an action to the diff window's toolbar; no window is shown here. */
  public void addExtraAction(AnAction action) {
  }
}
