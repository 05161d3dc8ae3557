// Stand-in for the JavaScript plug-in: a webpack configuration (read by running webpack, which is not part of this build).
package com.intellij.lang.javascript.buildTools.webpack;

import java.util.List;
import java.util.Map;

public class WebPackConfig {
  public static class Resolve {
    private final Map<String, String> myAlias;
    private final List<String> myExtensions;

    public Resolve(Map<String, String> alias, List<String> extensions) {
      myAlias = alias;
      myExtensions = extensions;
    }

    public Map<String, String> getAlias() {
      return myAlias;
    }
  }

  private final Resolve myResolve;

  public WebPackConfig(Map<String, String> alias, List<String> extensions) {
    myResolve = new Resolve(alias, extensions);
  }

  public Resolve getResolve() {
    return myResolve;
  }

  public boolean isEmpty() {
    return myResolve.myAlias.isEmpty() && myResolve.myExtensions.isEmpty();
  }

  public List<String> extensions() {
    return myResolve.myExtensions;
  }
}
