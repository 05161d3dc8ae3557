// Stand-in for the host program: the DOM of the open project; counts its changes (none here).
package com.intellij.util.xml;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;

public class DomManager implements ModificationTracker {
  public static DomManager getDomManager(Project project) {
    return new DomManager();
  }

  @Override
  public long getModificationCount() {
    return 0;
  }
}
