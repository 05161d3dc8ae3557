// Stand-in for the host program: the scratch files service; each root type has a folder under the config folder.
package com.intellij.ide.scratch;

import com.intellij.openapi.application.PathManager;

import java.nio.file.Path;

public class ScratchFileService {
  private static final ScratchFileService ourInstance = new ScratchFileService();

  public enum Option {existing_only, create_if_missing, create_new_always}

  public static ScratchFileService getInstance() {
    return ourInstance;
  }

  public String getRootPath(RootType rootType) {
    return Path.of(PathManager.getConfigPath(), "scratches", rootType.getId()).toString();
  }
}
