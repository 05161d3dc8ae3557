// Stand-in for the host program: hands out the undo references of documents.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.editor.Document;

public class DocumentReferenceManager {
  private static final DocumentReferenceManager ourInstance = new DocumentReferenceManager();

  public static DocumentReferenceManager getInstance() {
    return ourInstance;
  }

  public DocumentReference create(Document document) {
    return new DocumentReference() {
    };
  }
}
