// Stand-in for the host program: an instance of a class created on first use.
package com.intellij.openapi.util;

public abstract class LazyInstance<T> {
  private T myValue;

  protected abstract Class<T> getInstanceClass() throws ClassNotFoundException;

  public synchronized T getValue() {
    if (myValue == null) {
      try {
        var c = getInstanceClass().getDeclaredConstructor();
        c.setAccessible(true);
        myValue = c.newInstance();
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
    return myValue;
  }
}
