// Stand-in for the host program: the documents of files.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileDocumentManager {
  private static final FileDocumentManager ourInstance = new FileDocumentManager();

  public static FileDocumentManager getInstance() {
    return ourInstance;
  }

  /** The file of the document; documents have no files here. */
  public VirtualFile getFile(com.intellij.openapi.editor.Document document) {
    return null;
  }

  /** The line separator of the file's text: the one it holds first, else "\n". */
  public String getLineSeparator(VirtualFile file, Project project) {
    try (java.io.InputStream in = file.getInputStream()) {
      String text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
      return text.contains("\r\n") ? "\r\n" : text.contains("\r") ? "\r" : "\n";
    }
    catch (java.io.IOException e) {
      return "\n";
    }
  }

  /** The open document of the file; no editor buffers here, so none. */
  public com.intellij.openapi.editor.Document getDocument(VirtualFile file) {
    return null;
  }
}
