// Stand-in for the host program: a progress indicator that shows nothing and is cancelled by nobody.
package com.intellij.openapi.progress;

public class EmptyProgressIndicator implements ProgressIndicator {
  @Override
  public void setText(String text) {
  }

  @Override
  public void setFraction(double fraction) {
  }

  @Override
  public void setIndeterminate(boolean indeterminate) {
  }

  @Override
  public boolean isCanceled() {
    return false;
  }
}
