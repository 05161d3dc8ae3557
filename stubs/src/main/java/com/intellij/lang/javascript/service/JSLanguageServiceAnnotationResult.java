// Stand-in for the JavaScript plug-in: the problems of one language service answer.
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.integration.JSAnnotationError;
import java.util.List;

public final class JSLanguageServiceAnnotationResult {
  /** One problem for the whole file with the message. */
  public static List<JSAnnotationError> buildError(String message) {
    return List.of(new JSAnnotationError() {
      @Override
      public String getDescription() {
        return message;
      }

      @Override
      public int getLine() {
        return 0;
      }

      @Override
      public int getColumn() {
        return 0;
      }
    });
  }
}
