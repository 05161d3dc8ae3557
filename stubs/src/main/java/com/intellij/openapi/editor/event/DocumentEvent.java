// Stand-in for the host program: a change of a document.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;

public abstract class DocumentEvent {
  public abstract Document getDocument();
}
