// Stand-in for the database meta-model's element descriptions: an element is described by its name.
package com.intellij.database.model;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.project.Project;

public class DescriptionService {
  /** Where a description is shown. */
  public static class Context {
  }

  public String content(BasicElement e, Context context) {
    return e.getName();
  }

  public void updatePresentation(Project project, DasObject o, PresentationData presentation) {
  }
}
