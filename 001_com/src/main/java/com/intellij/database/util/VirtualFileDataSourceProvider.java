/*
 * Maps a file to a data source through providers registered at an extension point. findDataSource
 * asks each provider in the extension list's order and returns the first answer that isn't null,
 * so an earlier provider wins over a later one. Null means no provider knew the file.
 */
package com.intellij.database.util;

import com.intellij.database.psi.DbDataSource;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells the data source a file is linked to; the registered providers are asked in turn.
 */
public abstract class VirtualFileDataSourceProvider {
  public static final ExtensionPointName<VirtualFileDataSourceProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.database.virtualFileDataSourceProvider");

  public abstract @Nullable DbDataSource getDataSource(@NotNull Project project, @NotNull VirtualFile file);

  public static @Nullable DbDataSource findDataSource(@NotNull Project project, @NotNull VirtualFile file) {
    for (VirtualFileDataSourceProvider provider : EP_NAME.getExtensionList()) {
      DbDataSource result = provider.getDataSource(project, file);
      // Stops at the first match, so later providers are not asked.
      if (result != null) return result;
    }
    return null;
  }
}
