// Stand-in for the data grid UI: the grids open in a project (none here).
package com.intellij.database.datagrid;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class GridDataHookUpManager {
  private static final GridDataHookUpManager ourInstance = new GridDataHookUpManager();

  public static GridDataHookUpManager getInstance(Project project) {
    return ourInstance;
  }

  public DataGridSessionClient getClient(Project project, VirtualFile file) {
    return null;
  }

  public DataGridSessionClient getClient(AnActionEvent e) {
    return null;
  }
}
