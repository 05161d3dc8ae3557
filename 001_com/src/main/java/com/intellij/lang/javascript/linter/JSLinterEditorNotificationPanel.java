package com.intellij.lang.javascript.linter;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The banner of one linter: its file-level annotation is kept on each editor under the linter's own key. */
public class JSLinterEditorNotificationPanel {
  private final Project myProject;
  private final Key<JSLinterFileLevelAnnotation> myFileNotificationKey;

  public JSLinterEditorNotificationPanel(@NotNull Project project, @NotNull Class<? extends JSLinterInspection> inspectionClass) {
    myProject = project;
    myFileNotificationKey = Key.create("JS_LINTER_FILE_NOTIFICATION_" + inspectionClass.getName());
  }

  @NotNull
  public Key<JSLinterFileLevelAnnotation> getFileNotificationKey() {
    return myFileNotificationKey;
  }

  /** The banner for the editor's annotation, or null when it has none. */
  @Nullable
  public JPanel createNotificationPanel(@NotNull FileEditor fileEditor) {
    JSLinterFileLevelAnnotation annotation = fileEditor.getUserData(myFileNotificationKey);
    if (annotation == null) return null;
    JPanel panel = new JPanel();
    panel.add(new JLabel(annotation.getMessage()));
    return panel;
  }
}
