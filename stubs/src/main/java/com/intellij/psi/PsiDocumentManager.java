// Stand-in for the host program: keeps documents and PSI in step (one here: nothing to commit).
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

public abstract class PsiDocumentManager {
  private static final PsiDocumentManager ourInstance = new PsiDocumentManager() {
  };

  /** Documents and PSI are one here (no editor buffers), so committing has nothing to do. */
  public static PsiDocumentManager getInstance(Project project) {
    return ourInstance;
  }

  /** Reparses the files (no parsed files are kept here). */
  public void reparseFiles(java.util.Collection<? extends com.intellij.openapi.vfs.VirtualFile> files, boolean includeOpenFiles) {
  }

  public void commitDocument(Document document) {
  }

  /** Documents and PSI are one here: a file has no separate document. */
  public Document getDocument(com.intellij.psi.PsiFile file) {
    return null;
  }

  public void doPostponedOperationsAndUnblockDocument(Document document) {
  }

  public boolean isCommitted(Document document) {
    return true;
  }

  /** Documents and PSI are one here: a document has no separate file. */
  public com.intellij.psi.PsiFile getPsiFile(Document document) {
    return null;
  }
}
