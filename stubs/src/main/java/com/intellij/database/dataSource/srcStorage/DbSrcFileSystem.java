// Stand-in for the database source storage's file system: a source file is its own base file.
package com.intellij.database.dataSource.srcStorage;

import com.intellij.openapi.vfs.VirtualFile;

public class DbSrcFileSystem {
  private static final DbSrcFileSystem INSTANCE = new DbSrcFileSystem();

  public static DbSrcFileSystem getInstance() {
    return INSTANCE;
  }

  public VirtualFile getBaseFile(VirtualFile file, boolean refresh) {
    return file;
  }
}
