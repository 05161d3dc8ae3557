// Stand-in for the database introspection: reading objects anew from the server (no introspection here).
package com.intellij.database.actions;

import com.intellij.database.psi.DbElement;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.JBIterable;

public final class SynchronizeSchemaAction {
  public static void refresh(Project project, JBIterable<? extends DbElement> elements) {
  }
}
