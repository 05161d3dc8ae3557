// Stand-in for the JavaScript plug-in: turns a linter's problems into annotations.
package com.intellij.lang.javascript.linter;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.psi.PsiFile;
import javax.swing.Icon;

/**
 * Unlike the JavaScript plug-in, apply here skips the file-level error, fixes, granularity and
 * icon settings, annotating each error only at its line and column.
 */
public class JSLinterAnnotationsBuilder {
  private final PsiFile myFile;
  private final JSLinterAnnotationResult myResult;
  private final AnnotationHolder myHolder;
  private final String myMessagePrefix;
  private JSLinterWithInspectionExternalAnnotator.HighlightingGranularity myGranularity;
  private Icon myFileLevelErrorIcon;

  public JSLinterAnnotationsBuilder(PsiFile file, JSLinterAnnotationResult result, AnnotationHolder holder, JSLinterConfigurable<?> configurable,
                                    String messagePrefix, Class<? extends LocalInspectionTool> inspectionClass, JSLinterStandardFixes fixes) {
    myFile = file;
    myResult = result;
    myHolder = holder;
    myMessagePrefix = messagePrefix;
  }

  public JSLinterAnnotationsBuilder setHighlightingGranularity(JSLinterWithInspectionExternalAnnotator.HighlightingGranularity granularity) {
    myGranularity = granularity;
    return this;
  }

  public JSLinterAnnotationsBuilder setDefaultFileLevelErrorIcon(Icon icon) {
    myFileLevelErrorIcon = icon;
    return this;
  }

  /** Hands each error, its message prefixed, to the holder. */
  public void apply() {
    for (JSLinterError error : myResult.getErrors()) {
      myHolder.newAnnotation(error.isWarning(), myMessagePrefix + error.getDescription(), error.getLine(), error.getColumn());
    }
  }
}
