package com.intellij.database.view.ui;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows a script about to run on a data source, editable, with the errors of its generation; OK runs it. */
public class DatabasePreviewDialog extends DialogWrapper {
  private final PreviewPanel myPanel;

  public DatabasePreviewDialog(@NotNull Project project, @NotNull DbDataSource dataSource, @Nullable SearchPath searchPath,
                               @NotNull String title, @NotNull String tabTitle, @NotNull String text, @NotNull List<String> errors) {
    super(project, true);
    setTitle(title);
    myPanel = new PreviewPanel(tabTitle, text, errors);
    init();
  }

  public @NotNull PreviewPanel getPreviewPanel() {
    return myPanel;
  }

  /** The script as it stands in the dialog. */
  public @NotNull String getStatement() {
    return myPanel.myText.getText();
  }

  @Override
  protected JComponent createCenterPanel() {
    return myPanel.myComponent;
  }

  public static class PreviewPanel {
    private final JTextArea myText;
    private final JPanel myComponent = new JPanel(new BorderLayout());

    PreviewPanel(@NotNull String tabTitle, @NotNull String text, @NotNull List<String> errors) {
      myText = new JTextArea(text);
      myComponent.add(new JLabel(tabTitle), BorderLayout.NORTH);
      myComponent.add(new JScrollPane(myText), BorderLayout.CENTER);
      if (!errors.isEmpty()) myComponent.add(new JLabel(String.join("; ", errors)), BorderLayout.SOUTH);
    }

    /** Folds the script to one line per statement; a plain text area shows all of it. */
    public void foldToStatements() {
    }
  }
}
