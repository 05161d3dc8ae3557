/*
 * Runs stylelint over a file and turns its output into editor annotations. annotate hands the
 * linter input to a new StylelintExternalRunner, passing the on-the-fly flag. apply turns that
 * result into annotations through JSLinterAnnotationsBuilder, with an edit-settings fix that opens
 * the stylelint configurable. The no-argument constructor sets the flag to true, and
 * INSTANCE_FOR_BATCH_INSPECTION sets it to false.
 */
package com.intellij.lang.css.linter.stylelint;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.javascript.linter.JSLinterAnnotationResult;
import com.intellij.lang.javascript.linter.JSLinterAnnotationsBuilder;
import com.intellij.lang.javascript.linter.JSLinterConfigurable;
import com.intellij.lang.javascript.linter.JSLinterConfiguration;
import com.intellij.lang.javascript.linter.JSLinterEditSettingsAction;
import com.intellij.lang.javascript.linter.JSLinterExternalAnnotator;
import com.intellij.lang.javascript.linter.JSLinterInput;
import com.intellij.lang.javascript.linter.JSLinterInspection;
import com.intellij.lang.javascript.linter.JSLinterStandardFixes;
import com.intellij.lang.javascript.linter.JSLinterWithInspectionExternalAnnotator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.css.CssBundle;

import icons.JavaScriptLanguageIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StylelintExternalAnnotator extends JSLinterExternalAnnotator<StylelintState> {
  /**
   * A shared instance built with onTheFlyInspection set to false, for batch inspection runs.
   */
  public static final StylelintExternalAnnotator INSTANCE_FOR_BATCH_INSPECTION = new StylelintExternalAnnotator(false);

  public StylelintExternalAnnotator() {
    super(true);
  }

  public StylelintExternalAnnotator(boolean onTheFlyInspection) {
    super(onTheFlyInspection);
  }

  @NotNull
  @Override
  protected JSLinterConfigurable<StylelintState> createSettingsConfigurable(@NotNull Project project) {
    return new StylelintConfigurable(project, true);
  }

  @Override
  protected Class<? extends JSLinterConfiguration<StylelintState>> getConfigurationClass() {
    return StylelintConfiguration.class;
  }

  @Override
  protected Class<? extends JSLinterInspection> getInspectionClass() {
    return StylelintInspection.class;
  }

  @Override
  protected boolean acceptPsiFile(@NotNull PsiFile psiFile) {
    return true;
  }

  @Nullable
  @Override
  public JSLinterAnnotationResult annotate(@NotNull JSLinterInput<StylelintState> state) {
    // A new runner is created on each call, taking over the annotator's on-the-fly flag.
    return new StylelintExternalRunner(isOnTheFly()).execute(state);
  }

  @Override
  public void apply(@NotNull PsiFile file,
                    @Nullable JSLinterAnnotationResult annotationResult,
                    @NotNull AnnotationHolder holder) {
    // A null result means there is nothing to show, so no annotations are added.
    if (annotationResult == null) {
      return;
    }

    // A space is appended so the bundle prefix is separated from each linter message that follows
    // it.
    final String prefix = CssBundle.message("css.stylelint.message.prefix") + " ";
    StylelintConfigurable configurable = new StylelintConfigurable(file.getProject(), true);
    JSLinterStandardFixes standardFixes =
      new JSLinterStandardFixes().setEditSettingsAction(new JSLinterEditSettingsAction(
        configurable,
        JavaScriptLanguageIcons.FileTypes.Stylelint
      ));
    // Highlights the matched element rather than a wider range, and problems that belong to the
    // whole file get the stylelint icon.
    new JSLinterAnnotationsBuilder(file, annotationResult, holder, configurable, prefix, getInspectionClass(), standardFixes)
      .setHighlightingGranularity(JSLinterWithInspectionExternalAnnotator.HighlightingGranularity.element)
      .setDefaultFileLevelErrorIcon(JavaScriptLanguageIcons.FileTypes.Stylelint)
      .apply();
  }
}
