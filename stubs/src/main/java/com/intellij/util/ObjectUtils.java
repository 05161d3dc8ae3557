// Stand-in for the host program: small object helpers.
package com.intellij.util;

public final class ObjectUtils {
  public static <T> T tryCast(Object obj, Class<T> clazz) {
    return clazz.isInstance(obj) ? clazz.cast(obj) : null;
  }

  public static <T> T notNull(T value, T defaultValue) {
    return value == null ? defaultValue : value;
  }

  public static <T> T notNull(T value) {
    if (value == null) throw new NullPointerException();
    return value;
  }

  @org.jetbrains.annotations.NotNull
  public static <T> T assertNotNull(T value) {
    return notNull(value);
  }

  @SafeVarargs
  public static <T> T chooseNotNull(T... values) {
    for (T v : values) if (v != null) return v;
    return null;
  }

  @SafeVarargs
  public static <T> T coalesce(T... values) {
    for (T value : values) {
      if (value != null) return value;
    }
    return null;
  }

  public static <T> void consumeIfCast(Object obj, Class<T> clazz, com.intellij.util.Consumer<? super T> consumer) {
    if (clazz.isInstance(obj)) consumer.consume(clazz.cast(obj));
  }
}
