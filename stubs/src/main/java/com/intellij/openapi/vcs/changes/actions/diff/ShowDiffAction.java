// Stand-in for the host program: the diff window (no screen here: nothing is shown).
package com.intellij.openapi.vcs.changes.actions.diff;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.changes.Change;

public class ShowDiffAction {
  public static void showDiffForChange(Project project, Iterable<? extends Change> changes) {
  }
}
