// Stand-in for the host's Eclipse project import: a handler for one Eclipse project nature.
package org.jetbrains.idea.eclipse.importWizard;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.List;

public abstract class EclipseNatureImporter {
  public abstract String getNatureName();

  public abstract void doImport(Project project, List<Module> modules);
}
