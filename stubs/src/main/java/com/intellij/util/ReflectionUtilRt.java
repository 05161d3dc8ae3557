// Stand-in for the host program: reads a field by name through reflection.
package com.intellij.util;

import java.lang.reflect.Field;

public class ReflectionUtilRt {
  @SuppressWarnings("unchecked")
  public static <T> T getField(Class<?> objectClass, Object object, Class<T> fieldType, String fieldName) {
    for (Class<?> c = objectClass; c != null; c = c.getSuperclass()) {
      try {
        Field field = c.getDeclaredField(fieldName);
        field.setAccessible(true);
        return (T)field.get(object);
      }
      catch (NoSuchFieldException ignored) {
      }
      catch (Exception e) {
        return null;
      }
    }
    return null;
  }
}
