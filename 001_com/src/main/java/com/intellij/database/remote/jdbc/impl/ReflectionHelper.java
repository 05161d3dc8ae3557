package com.intellij.database.remote.jdbc.impl;

import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Calls driver methods by name, so no driver class is needed to compile; any failure gives null.
 */
public class ReflectionHelper {
  /**
   * Null parameter types and arguments mean a method without parameters.
   */
  @Nullable
  public static Object tryInvokeMethod(@Nullable Object target, @NotNull String name, @Nullable Class<?>[] types, @Nullable Object[] args) {
    return target == null ? null : tryInvokeMethod(target, target.getClass(), name, types, args);
  }

  /**
   * A null target calls a static method of the class.
   */
  @Nullable
  public static Object tryInvokeMethod(@Nullable Object target, @NotNull Class<?> aClass, @NotNull String name,
                                       @Nullable Class<?>[] types, @Nullable Object[] args) {
    try {
      Method method = aClass.getMethod(name, types == null ? new Class<?>[0] : types);
      method.setAccessible(true);
      return method.invoke(target, args == null ? new Object[0] : args);
    }
    catch (Throwable e) {
      return null;
    }
  }
}
