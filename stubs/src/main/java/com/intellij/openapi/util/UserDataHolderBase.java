// Stand-in for the host program: holds user data in a map.
package com.intellij.openapi.util;

import java.util.HashMap;
import java.util.Map;

public class UserDataHolderBase implements UserDataHolder {
  private final Map<Key<?>, Object> myUserData = new HashMap<>();

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getUserData(Key<T> key) {
    return (T)myUserData.get(key);
  }

  @Override
  public <T> void putUserData(Key<T> key, T value) {
    myUserData.put(key, value);
  }
}
