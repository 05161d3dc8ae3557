// Stand-in for the host program: a component whose state is saved with the project.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);
}
