/*
 * Holds a JdbcHelper, fixed at construction, next to the wrapped delegate so subclasses can pass
 * it on to the remote objects they create.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.helpers.JdbcHelper;

import org.jetbrains.annotations.NotNull;

public class JdbcRemoteObjectWithHelper<Delegate> extends JdbcRemoteObjectDelegate<Delegate> {
  protected final JdbcHelper myHelper;

  public JdbcRemoteObjectWithHelper(@NotNull Delegate delegate, @NotNull JdbcHelper helper) {
    super(delegate);
    myHelper = helper;
  }
}
