// Stand-in for the host program: a holder of services (the application or a project).
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;

public interface ComponentManager extends Disposable {
  <T> T getService(Class<T> serviceClass);

  @Override
  default void dispose() {
  }
}
