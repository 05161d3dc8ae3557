package com.intellij.lang.css.linter.stylelint;

import com.intellij.lang.javascript.linter.JSLinterInspection;

import org.jetbrains.annotations.NotNull;

/** The inspection that shows stylelint's problems; batch runs use the annotator without on-the-fly mode. */
public class StylelintInspection extends JSLinterInspection {
  @NotNull
  protected StylelintExternalAnnotator getExternalAnnotatorForBatchInspection() {
    return StylelintExternalAnnotator.INSTANCE_FOR_BATCH_INSPECTION;
  }
}
