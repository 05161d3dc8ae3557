// Stand-in for the JavaScript plug-in: the suite names and test name of a test.
package com.intellij.javascript.testFramework;

import java.util.ArrayList;
import java.util.List;

public final class JsTestElementPath {
  private final List<String> mySuiteNames;
  private final String myTestName;

  public JsTestElementPath(List<String> suiteNames, String testName) {
    mySuiteNames = suiteNames;
    myTestName = testName;
  }

  public String getTestName() {
    return myTestName;
  }

  /** The suite names, then the test name if any, in a new list. */
  public List<String> getAllNames() {
    List<String> names = new ArrayList<>(mySuiteNames);
    if (myTestName != null) names.add(myTestName);
    return names;
  }
}
