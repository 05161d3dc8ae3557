package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HSQLDB driver values matched by class name: binary data is sent as its bytes; null leaves the
 * value to the generic conversion.
 */
class HsqldbHelper {
  @Nullable
  static Object convertValue(@NotNull String className, @NotNull Object o) {
    return "org.hsqldb.types.BinaryData".equals(className) ? JdbcNativeUtil.tryGetBytes(o) : null;
  }
}
