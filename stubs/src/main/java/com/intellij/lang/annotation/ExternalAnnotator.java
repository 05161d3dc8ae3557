// Stand-in for the host program: an annotator that runs an outside tool on a file.
package com.intellij.lang.annotation;

import com.intellij.psi.PsiFile;

public abstract class ExternalAnnotator<InitialInfoType, AnnotationResultType> {
  public InitialInfoType collectInformation(PsiFile file) {
    return null;
  }

  public AnnotationResultType doAnnotate(InitialInfoType collectedInfo) {
    return null;
  }

  public void apply(PsiFile file, AnnotationResultType annotationResult, AnnotationHolder holder) {
  }
}
