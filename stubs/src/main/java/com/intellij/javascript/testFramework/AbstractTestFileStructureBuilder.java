// Stand-in for the JavaScript plug-in: finds the suites and tests of one test framework in a file.
package com.intellij.javascript.testFramework;

import com.intellij.lang.javascript.psi.JSFile;

public abstract class AbstractTestFileStructureBuilder<T extends AbstractTestFileStructure> {
  public abstract T fetchCachedTestFileStructure(JSFile file);
}
