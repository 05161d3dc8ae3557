// Stand-in for the host program: the editors' factory and their event multicaster (no documents are edited here).
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.EditorEventMulticaster;

public class EditorFactory {
  private static final EditorFactory ourInstance = new EditorFactory();
  private final EditorEventMulticaster myMulticaster = new EditorEventMulticaster();

  public static EditorFactory getInstance() {
    return ourInstance;
  }

  public EditorEventMulticaster getEventMulticaster() {
    return myMulticaster;
  }
}
