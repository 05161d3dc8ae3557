/*
 * Checks that the JavaScript file type itself is among the file types reported as compilable to
 * JavaScript.
 */
package com.intellij.lang.javascript;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class JavaScriptFileTypeTest {
  @Test
  void registeredJavaScriptTypeIsCompilableToJavaScript() {
    assertTrue(JavaScriptFileType.getFileTypesCompilableToJavaScript().contains(JavaScriptFileType.INSTANCE));
  }
}
