// Stand-in for the JavaScript plug-in: the tool window of the JavaScript language services.
package com.intellij.lang.javascript.service.ui;

import com.intellij.lang.javascript.integration.JSAnnotationError;
import java.util.List;

public interface JSLanguageServiceToolWindowManager {
  void logCurrentErrors(List<? extends JSAnnotationError> errors, boolean active);

  void setProgressText(String text);
}
