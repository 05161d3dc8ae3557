// Stand-in for the database tools' settings page base: the project, the edited object and the dialog that shows it.
package com.intellij.database.dataSource;

import com.intellij.database.view.ui.DatabaseConfigEditor;
import com.intellij.openapi.project.Project;

public abstract class AbstractDatabaseConfigurable<T> {
  protected final Project myProject;
  protected final T myTarget;
  protected DatabaseConfigEditor myController;

  protected AbstractDatabaseConfigurable(Project project, T target) {
    myProject = project;
    myTarget = target;
  }

  public abstract T getTempTarget();

  public boolean isModified() {
    return false;
  }
}
