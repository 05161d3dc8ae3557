// Stand-in for the host program: the input history of a console (no history is kept here).
package com.intellij.execution.console;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;

public class ConsoleHistoryController {
  private boolean myMultiline;

  public ConsoleHistoryController(ConsoleRootType rootType, String id, LanguageConsoleView console) {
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
}
