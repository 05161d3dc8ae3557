package com.intellij.sql.database;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.update.Update;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Changed SQL files: the DDL data sources made of any of them drop what they read from the files.
 */
class FilesUpdate extends Update {
  private final SqlDbManager myManager;
  private final Set<VirtualFile> myFiles;

  FilesUpdate(@NotNull SqlDbManager manager, @NotNull Set<VirtualFile> files) {
    super(files);
    myManager = manager;
    myFiles = files;
  }

  @Override
  public void run() {
    Set<String> urls = new HashSet<>();
    for (VirtualFile file : myFiles) urls.add(file.getUrl());
    for (SqlDataSource dataSource : myManager.getDataSources()) {
      if (dataSource instanceof SqlDataSourceImpl &&
          Arrays.stream(((SqlDataSourceImpl)dataSource).getUrls()).anyMatch(urls::contains)) {
        myManager.clearCaches(dataSource, false);
      }
    }
  }
}
