package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;
import com.intellij.openapi.util.Getter;

import java.sql.Connection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Oracle driver values matched by class name: XML as its text, timestamps as java.sql.Timestamp;
 * null leaves the value to the generic conversion.
 */
class OracleHelper {
  @Nullable
  static Object convertValue(@NotNull JdbcRemoteObject exporter, @NotNull String className, @NotNull Object o,
                             @Nullable Getter<Connection> connectionGetter) {
    if (className.startsWith("oracle.xdb.XMLType")) {
      return JdbcNativeUtil.tryGetString(o);
    }
    if (className.startsWith("oracle.sql.TIMESTAMP") || className.equals("oracle.sql.DATE")) {
      return ReflectionHelper.tryInvokeMethod(o, "timestampValue", null, null);
    }
    return null;
  }
}
