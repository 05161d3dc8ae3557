// Stand-in for the JavaScript plug-in: the base of linter annotators: collects the file and settings, then runs the linter.
package com.intellij.lang.javascript.linter;

import com.intellij.lang.annotation.ExternalAnnotator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class JSLinterExternalAnnotator<S extends JSLinterState> extends ExternalAnnotator<JSLinterInput<S>, JSLinterAnnotationResult> {
  private final boolean myOnTheFly;

  protected JSLinterExternalAnnotator(boolean onTheFly) {
    myOnTheFly = onTheFly;
  }

  public boolean isOnTheFly() {
    return myOnTheFly;
  }

  protected abstract JSLinterConfigurable<S> createSettingsConfigurable(Project project);

  protected abstract Class<? extends JSLinterConfiguration<S>> getConfigurationClass();

  protected abstract Class<? extends JSLinterInspection> getInspectionClass();

  protected abstract boolean acceptPsiFile(PsiFile psiFile);

  public abstract JSLinterAnnotationResult annotate(JSLinterInput<S> input);

  /** The file's text with the linter's settings (the project's configuration service), for an accepted file. */
  @Override
  public JSLinterInput<S> collectInformation(PsiFile file) {
    if (!acceptPsiFile(file)) return null;
    JSLinterConfiguration<S> configuration = file.getProject().getService(getConfigurationClass());
    return new JSLinterInput<>(file.getProject(), file, file.getText(), configuration.getExtendedState());
  }

  @Override
  public JSLinterAnnotationResult doAnnotate(JSLinterInput<S> input) {
    return input == null ? null : annotate(input);
  }
}
