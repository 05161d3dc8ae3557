// Stand-in for the database view: the colours given to data sources; none are set here.
package com.intellij.database.view;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Color;

public class DatabaseColorManager {
  private final LocalColors myState = new LocalColors();

  public static DatabaseColorManager getLocalColorManager(Project project) {
    return new DatabaseColorManager();
  }

  public Object getState() {
    return myState;
  }

  public static Color getColor(Project project, VirtualFile file, boolean inherit) {
    return null;
  }

  /** Where the colours are used. */
  public static class LocalColors {
    public boolean useColors = true;
    public boolean useInToolbars = true;
    public boolean useInEditor = true;
  }
}
