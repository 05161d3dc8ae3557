// Stand-in for the host program: a parsed file.
package com.intellij.psi;

public interface PsiFile extends PsiElement {
  String getName();

  default PsiFile getOriginalFile() {
    return this;
  }

  default com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
    return null;
  }

  /** The leaf at the offset of the file's text, or null. */
  default PsiElement findElementAt(int offset) {
    PsiElement e = this;
    int start = 0;
    while (e.getChildren().length > 0) {
      PsiElement next = null;
      for (PsiElement child : e.getChildren()) {
        int length = child.getText().length();
        if (offset < start + length) {
          next = child;
          break;
        }
        start += length;
      }
      if (next == null) return null;
      e = next;
    }
    return e == this ? null : e;
  }

  /** The reference of the leaf at the offset or of its nearest parent that has one; null for none. */
  default PsiReference findReferenceAt(int offset) {
    for (PsiElement e = findElementAt(offset); e != null && e != this; e = e.getParent()) {
      if (e.getReference() != null) return e.getReference();
    }
    return null;
  }

  default FileViewProvider getViewProvider() {
    return null;
  }

  default int getTextLength() {
    return getText().length();
  }

  default com.intellij.openapi.fileTypes.FileType getFileType() {
    return com.intellij.openapi.fileTypes.FileTypeRegistry.getInstance().getFileTypeByFileName(getName());
  }
}
