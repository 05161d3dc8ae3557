// Stand-in for the JavaScript plug-in: the test frameworks whose test files are known (their parsers are not part of this build: none).
package com.intellij.javascript.testFramework;

import java.util.List;

public final class JsTestFileIndexingHandler {
  public static List<AbstractTestFileStructureBuilder<? extends AbstractTestFileStructure>> getFileStructureBuilders() {
    return List.of();
  }
}
