// Stand-in for the host program: hands document events to listeners (no documents are edited here, so none are sent).
package com.intellij.openapi.editor.event;

import com.intellij.openapi.Disposable;

public class EditorEventMulticaster {
  public void addDocumentListener(DocumentListener listener, Disposable parentDisposable) {
  }
}
