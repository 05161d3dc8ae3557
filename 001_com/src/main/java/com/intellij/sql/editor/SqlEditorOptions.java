package com.intellij.sql.editor;

import com.intellij.openapi.application.ApplicationManager;

import org.jetbrains.annotations.NotNull;

/**
 * Editor options of SQL files: when a column reference is written with its table's name.
 */
public class SqlEditorOptions {
  /** Whether a column gets its table's qualifier always, or only when its name alone is ambiguous. */
  public enum QualificationType { ALWAYS, WHEN_AMBIGUOUS }

  private QualificationType myTableQualification = QualificationType.WHEN_AMBIGUOUS;

  @NotNull
  public static SqlEditorOptions getInstance() {
    return ApplicationManager.getApplication().getService(SqlEditorOptions.class);
  }

  @NotNull
  public QualificationType getTableQualification() {
    return myTableQualification;
  }

  public void setTableQualification(@NotNull QualificationType qualification) {
    myTableQualification = qualification;
  }
}
