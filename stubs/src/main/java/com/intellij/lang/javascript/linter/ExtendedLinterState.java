// Stand-in for the JavaScript plug-in: a linter's settings with its on/off switch.
package com.intellij.lang.javascript.linter;

public class ExtendedLinterState<T extends JSLinterState> {
  private final boolean myEnabled;
  private final T myState;

  public ExtendedLinterState(boolean enabled, T state) {
    myEnabled = enabled;
    myState = state;
  }

  public static <T extends JSLinterState> ExtendedLinterState<T> create(boolean enabled, T state) {
    return new ExtendedLinterState<>(enabled, state);
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public T getState() {
    return myState;
  }
}
