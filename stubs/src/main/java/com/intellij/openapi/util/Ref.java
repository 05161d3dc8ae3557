// Stand-in for the host program: a mutable holder of one value.
package com.intellij.openapi.util;

public class Ref<T> {
  private T myValue;

  public static <T> Ref<T> create() {
    return new Ref<>();
  }

  public T get() {
    return myValue;
  }

  public void set(T value) {
    myValue = value;
  }

  public boolean isNull() {
    return myValue == null;
  }

  public static <T> Ref<T> create(T value) {
    Ref<T> ref = new Ref<>();
    ref.set(value);
    return ref;
  }

  public Ref() {
  }

  public Ref(T value) {
    set(value);
  }
}
