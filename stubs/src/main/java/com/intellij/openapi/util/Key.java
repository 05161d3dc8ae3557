// Stand-in for the host program: a typed key of user data.
package com.intellij.openapi.util;

public final class Key<T> {
  private final String myName;

  private Key(String name) {
    myName = name;
  }

  public static <T> Key<T> create(String name) {
    return new Key<>(name);
  }

  @Override
  public String toString() {
    return myName;
  }

  public T get(UserDataHolder holder) {
    return holder == null ? null : holder.getUserData(this);
  }

  public void set(UserDataHolder holder, T value) {
    if (holder != null) holder.putUserData(this, value);
  }

  /** Keeps the value on the holder; an object that keeps no user data is left as it is. */
  public void set(Object holder, T value) {
    if (holder instanceof UserDataHolder) ((UserDataHolder)holder).putUserData(this, value);
  }

  /** The value kept on the holder, or null when the object keeps no user data. */
  public T get(Object holder) {
    return holder instanceof UserDataHolder ? ((UserDataHolder)holder).getUserData(this) : null;
  }
}
