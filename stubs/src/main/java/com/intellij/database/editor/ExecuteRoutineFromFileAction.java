// Stand-in for the database console: runs the routine of an object source file in a console (no console runs here).
package com.intellij.database.editor;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;

public class ExecuteRoutineFromFileAction extends DumbAwareAction {
  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
