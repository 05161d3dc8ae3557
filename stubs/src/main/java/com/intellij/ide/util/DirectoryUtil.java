// Stand-in for the host program: creates directories on disk and answers their PSI.
package com.intellij.ide.util;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class DirectoryUtil {
  public static PsiDirectory mkdirs(PsiManager manager, String path) {
    try {
      Files.createDirectories(Path.of(path));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return manager.findDirectory(LocalFileSystem.getInstance().refreshAndFindFileByPath(path));
  }
}
