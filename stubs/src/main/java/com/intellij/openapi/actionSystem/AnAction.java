// Stand-in for the host program: a user command.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;
import java.util.function.Supplier;

public abstract class AnAction {
  private final Presentation myTemplatePresentation = new Presentation();

  public AnAction() {
  }

  public AnAction(String text) {
    myTemplatePresentation.setText(text);
  }

  public AnAction(String text, String description, Icon icon) {
    myTemplatePresentation.setText(text);
  }

  public AnAction(Supplier<String> text, Icon icon) {
    myTemplatePresentation.setText(text.get());
  }

  public Presentation getTemplatePresentation() {
    return myTemplatePresentation;
  }

  public ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.EDT;
  }

  public void update(AnActionEvent e) {
  }

  public abstract void actionPerformed(AnActionEvent e);

  /** Binds the action's own shortcuts on a component (no key bindings here). */
  public void registerCustomShortcutSet(javax.swing.JComponent component, com.intellij.openapi.Disposable parentDisposable) {
  }
}
