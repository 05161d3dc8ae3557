// Stand-in for the host program: a holder of services (the application or a project).
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;

public interface ComponentManager extends Disposable {
  <T> T getService(Class<T> serviceClass);

  default boolean isDisposed() {
    return false;
  }

  /** Tells whether the holder is disposed, for tasks that end with it. */
  default com.intellij.openapi.util.Condition<?> getDisposed() {
    return o -> isDisposed();
  }

  @Override
  default void dispose() {
  }
}
