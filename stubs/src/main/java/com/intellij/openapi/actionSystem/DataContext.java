// Stand-in for the host program: data of the place an action runs in.
package com.intellij.openapi.actionSystem;

public interface DataContext {
  Object getData(String dataId);

  default <T> T getData(DataKey<T> key) {
    return key.getData(this);
  }
  DataContext EMPTY_CONTEXT = dataId -> null;
}
