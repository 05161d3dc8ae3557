// Stand-in for the JavaScript plug-in: the suites and tests found in a test file.
package com.intellij.javascript.testFramework;

import com.intellij.openapi.util.TextRange;

public abstract class AbstractTestFileStructure {
  public abstract JsTestElementPath findTestElementPath(TextRange textRange);
}
