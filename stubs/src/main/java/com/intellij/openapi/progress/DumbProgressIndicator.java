// Stand-in for the host program: a progress indicator that shows nothing and is never cancelled.
package com.intellij.openapi.progress;

public class DumbProgressIndicator extends EmptyProgressIndicator {
  public static final DumbProgressIndicator INSTANCE = new DumbProgressIndicator();
}
