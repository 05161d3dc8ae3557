// Stand-in for the database view: the dialog that shows a script before it runs (no screen here: never confirmed).
package com.intellij.database.view.ui;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.project.Project;

import java.util.List;

public class DatabasePreviewDialog {
  private final String myText;
  private final PreviewPanel myPreviewPanel = new PreviewPanel();

  public DatabasePreviewDialog(Project project, DbDataSource dataSource, SearchPath searchPath, String title, String tabTitle,
                               String text, List<String> errors) {
    myText = text;
  }

  public PreviewPanel getPreviewPanel() {
    return myPreviewPanel;
  }

  public boolean showAndGet() {
    return false;
  }

  /** The script as shown. */
  public String getStatement() {
    return myText;
  }

  public static class PreviewPanel {
    /** Folds the script to one line per statement (nothing to fold here). */
    public void foldToStatements() {
    }
  }
}
