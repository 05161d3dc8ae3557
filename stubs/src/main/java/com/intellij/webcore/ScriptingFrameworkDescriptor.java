// Stand-in for the host program: a scripting library known by name and version.
package com.intellij.webcore;

public class ScriptingFrameworkDescriptor {
  private final String myName;
  private final String myVersion;

  public ScriptingFrameworkDescriptor(String name, String version) {
    myName = name;
    myVersion = version;
  }

  public String getName() {
    return myName;
  }

  public String getVersion() {
    return myVersion;
  }
}
