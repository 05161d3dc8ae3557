// Stand-in for the host program: the history of a console; here only the files consoles are kept in (no history is kept).
package com.intellij.execution.console;

import com.intellij.ide.scratch.RootType;
import com.intellij.ide.scratch.ScratchFileService;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConsoleHistoryController {
  private boolean myMultiline;

  public ConsoleHistoryController(RootType rootType, String id, LanguageConsoleView console) {
  }

  public ConsoleHistoryController setMultiline(boolean multiline) {
    myMultiline = multiline;
    return this;
  }

  public void install() {
  }

  /** Puts a history entry into the editor; gives the offset it starts at. */
  protected int insertTextMultiline(String text, Editor editor, Document document) {
    return 0;
  }

  /**
   * The console file of the id: "console.ext" in the id's folder of the root type; a new one is
   * "console_N.ext" with the first free N.
   */
  public static VirtualFile getContentFile(RootType rootType, String id, ScratchFileService.Option option) {
    Path dir = Path.of(ScratchFileService.getInstance().getRootPath(rootType), rootType.getContentPathName(id));
    String ext = "." + rootType.getDefaultExtension();
    Path file = dir.resolve("console" + ext);
    if (option == ScratchFileService.Option.create_new_always) {
      for (int i = 1; Files.exists(file); i++) file = dir.resolve("console_" + i + ext);
    }
    if (!Files.exists(file)) {
      if (option == ScratchFileService.Option.existing_only) return null;
      try {
        Files.createDirectories(dir);
        Files.createFile(file);
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return LocalFileSystem.getInstance().refreshAndFindFileByPath(file.toString());
  }
}
