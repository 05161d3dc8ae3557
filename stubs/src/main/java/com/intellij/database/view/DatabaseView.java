// Stand-in for the database tool window (none here: selecting in it does nothing).
package com.intellij.database.view;

import com.intellij.openapi.project.Project;

import java.util.Collection;

public class DatabaseView {
  public static void select(Project project, boolean requestFocus, Collection<?> elements) {
  }
}
