// Stand-in for the host program: an extension's descriptor bean, which loads the classes it names.
package com.intellij.openapi.extensions;

public abstract class AbstractExtensionPointBean {
  @SuppressWarnings("unchecked")
  public <T> Class<T> findClass(String className) throws ClassNotFoundException {
    return (Class<T>)Class.forName(className, true, getClass().getClassLoader());
  }
}
