// Stand-in for the host program: shows diff requests (no windows here: a request is not shown).
package com.intellij.diff;

import com.intellij.diff.requests.DiffRequest;
import com.intellij.openapi.project.Project;

public class DiffManager {
  private static final DiffManager ourInstance = new DiffManager();

  public static DiffManager getInstance() {
    return ourInstance;
  }

  public void showDiff(Project project, DiffRequest request) {
  }
}
