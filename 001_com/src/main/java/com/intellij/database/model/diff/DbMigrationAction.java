/*
 * Builds an SQL migration script that turns one side of a database-model diff into the other, and
 * shows it in a read-only, syntax-highlighted editor dialog. setModel must run before update or
 * actionPerformed, because both read the stored diff model; setModel also builds the tooltip text
 * from the two sides' paths. On invocation, createMigration takes the primary model of the
 * starting side and the alternative model (falling back to the primary) of the other side, links
 * the two roots, and pairs every diff element into an ElementDelta. It then asks the script
 * generator for the starting model to build the script.
 */
package com.intellij.database.model.diff;

import com.intellij.database.model.ElementDelta;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.script.generator.ScriptGenerators;
import com.intellij.database.scripting.ScriptingAlterTaskBuilder;
import com.intellij.database.scripting.ScriptingResult;
import com.intellij.database.util.JdbcUtil;
import com.intellij.ide.diff.DiffElement;
import com.intellij.ide.diff.DirDiffElement;
import com.intellij.ide.diff.DirDiffModel;
import com.intellij.ide.diff.DirDiffModelHolder;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.ex.util.LexerEditorHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.configuration.actions.IconWithTextAction;
import com.intellij.openapi.ui.DialogBuilder;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ui.EmptyIcon;

import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class DbMigrationAction extends IconWithTextAction implements DirDiffModelHolder {
  /**
   * Chooses the side the script starts from: FORWARD starts from the source directory, BACKWARD
   * from the target.
   */
  enum Direction {
    FORWARD, BACKWARD
  }

  private final Direction myDirection;
  /**
   * Set by setModel from the diff framework and read by update, actionPerformed and the tooltip
   * logic, so it must be assigned first.
   */
  private DirDiffModel myModel;

  public DbMigrationAction(Direction direction) {
    super(direction == Direction.FORWARD ? "Migrate &Left" : "Migrate &Right");
    // Zero-size icons for both the enabled and disabled states.
    getTemplatePresentation().setDisabledIcon(EmptyIcon.ICON_0);
    getTemplatePresentation().setIcon(EmptyIcon.ICON_0);
    myDirection = direction;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    // Enabled only when the diff lists at least one element, since an empty list gives nothing to
    // pair into deltas.
    e.getPresentation().setEnabled(!myModel.getElements().isEmpty());
    // When a custom toolbar component exists, it shows the description built in setModel as its
    // tooltip.
    JComponent component = (JComponent)e.getPresentation().getClientProperty(COMPONENT_KEY);
    if (component != null) {
      component.setToolTipText(e.getPresentation().getDescription());
    }
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    DirDiffModel model = myModel;
    Project project = e.getProject();
    if (project == null) return;

    ScriptingResult script;
    try {
      // An unsupported-operation failure from script generation is shown as an error dialog, and
      // the viewer is never opened.
      script = createMigration(model, myDirection);
    } catch (UnsupportedOperationException uoe) {
      Component source = e.getInputEvent().getComponent();
      Messages.showErrorDialog(source, JdbcUtil.getMessage(uoe), "Migration Not Available");
      return;
    }

    // The dialect comes from the starting side, the same side whose model picks the script
    // generator in createMigration.
    DbDiffElement forDialect = (DbDiffElement)(myDirection == Direction.FORWARD ? model.getSourceDir() : model.getTargetDir());
    SqlLanguageDialect language = forDialect.getRoot().getSqlLanguage();

    String sqlFileContent = script.getScriptText();

    EditorFactory editorFactory = ObjectUtils.assertNotNull(EditorFactory.getInstance());
    // Wrapping the text in a PSI file gives a Document the editor factory can show; the file name
    // exists only inside this PSI file.
    PsiFile psiFile = PsiFileFactory.getInstance(project).createFileFromText("migration.sql", language, sqlFileContent);
    Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
    Editor editor = editorFactory.createViewer(document);
    SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(language, project, psiFile.getVirtualFile());
    ((EditorEx)editor).setHighlighter(new LexerEditorHighlighter(highlighter, editor.getColorsScheme()));

    DialogBuilder dialogBuilder = new DialogBuilder(project);
    dialogBuilder.setCenterPanel(editor.getComponent());
    dialogBuilder.addCloseButton();
    final DiffElement source = myDirection == Direction.FORWARD ? model.getSourceDir() : model.getTargetDir();
    final DiffElement target = myDirection == Direction.FORWARD ? model.getTargetDir() : model.getSourceDir();
    dialogBuilder.setTitle("'" + source.getPresentablePath() + "' to '" + target.getPresentablePath() + "' Migration");
    dialogBuilder.showModal(false);
    // The viewer comes from the editor factory and must be released, so its release is tied to the
    // dialog's disposal.
    dialogBuilder.addDisposable(new Disposable() {
      @Override
      public void dispose() {
        editorFactory.releaseEditor(editor);
      }
    });
  }

  /**
   * For the primary request this returns the root's main model; otherwise it prefers the
   * alternative model and falls back to the main one when none exists.
   */
  private static BasicModel getModel(DirDiffModel model, boolean src, boolean isPrimary) {
    DbDiffRoot root = ((DbDiffElement)(src ? model.getSourceDir() : model.getTargetDir())).getRoot();
    if (isPrimary) return root.getModel();
    return ObjectUtils.notNull(root.getAltModel(), root.getModel());
  }

  private static BasicElement getElement(DirDiffElement diff, boolean src, boolean isPrimary) {
    // A null element means this side lacks the object, and the delta is built with null on that
    // side.
    DbDiffElement element = (DbDiffElement)(src ? diff.getSource() : diff.getTarget());
    if (element == null) return null;
    // A non-primary side with an alternative model resolves its element through fillAltElement,
    // using the element from the opposite side.
    if (!isPrimary && element.getRoot().getAltModel() != null) {
      DbDiffElement alt = (DbDiffElement)(!src ? diff.getSource() : diff.getTarget());
      return element.fillAltElement(alt);
    }
    return element.getValue();
  }

  private static ScriptingResult createMigration(DirDiffModel model, Direction direction) {
    List<? extends DirDiffElement> elements = model.getElements();

    boolean isFromSrc = direction == Direction.FORWARD;
    BasicModel src = getModel(model, isFromSrc, true);
    // The destination side is read as non-primary, so its alternative model is used whenever its
    // root has one.
    BasicModel tgt = getModel(model, !isFromSrc, false);
    // Runs before any delta is built, linking the destination root to the starting root through
    // fillAltElementUpward.
    assignParents(model, isFromSrc);

    ScriptingAlterTaskBuilder task = new ScriptingAlterTaskBuilder(src, tgt);
    for (DirDiffElement diff : elements) {
      // Each diff element yields exactly one delta, with the starting side primary and the other
      // side non-primary.
      task.getCorrespondence().add(ElementDelta.create(getElement(diff, isFromSrc, true), getElement(diff, !isFromSrc, false)));
    }
    return ScriptGenerators.INSTANCE.byModel(src).makeScript(task.build());
  }

  private static void assignParents(DirDiffModel model, boolean isFromSrc) {
    DbDiffElement srcElement = (DbDiffElement)(isFromSrc ? model.getSourceDir() : model.getTargetDir());
    DbDiffElement dstElement = (DbDiffElement)(isFromSrc ? model.getTargetDir() : model.getSourceDir());
    dstElement.fillAltElementUpward(srcElement);
  }

  @Override
  public void setModel(DirDiffModel model) {
    myModel = model;

    String source = myModel.getSourceDir().getPresentablePath();
    String target = myModel.getTargetDir().getPresentablePath();
    // For example, FORWARD with source "db1" and target "db2" gives "Migrate 'db1' to 'db2'
    // state"; BACKWARD swaps the two paths.
    getTemplatePresentation().setDescription("Migrate '" +
                                             (myDirection == Direction.FORWARD ? source : target) + "' to '" +
                                             (myDirection == Direction.FORWARD ? target : source) + "' state");
  }
}
