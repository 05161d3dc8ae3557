package com.intellij.database.autoconfig;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;

/**
 * What was found of a database to connect to: where it is and how to sign in. A value not found is null.
 */
public interface DataSourceConfiguration {
  @Nullable String getDatabase();

  @Nullable String getHost();

  @Nullable String getPort();

  @Nullable String getUserName();

  @Nullable String getPassword();

  @Nullable String getOption(String name);

  @Nullable VirtualFile getApplicationRoot();
}
