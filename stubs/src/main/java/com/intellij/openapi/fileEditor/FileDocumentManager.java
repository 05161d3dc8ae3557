// Stand-in for the host program: the documents of files, one per file, made from its text when first asked for.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileDocumentManager {
  private static final FileDocumentManager ourInstance = new FileDocumentManager();
  private final java.util.Map<VirtualFile, com.intellij.openapi.editor.Document> myDocuments =
    java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

  public static FileDocumentManager getInstance() {
    return ourInstance;
  }

  /** The file of the document, or null for a document no file gave. */
  public VirtualFile getFile(com.intellij.openapi.editor.Document document) {
    synchronized (myDocuments) {
      for (java.util.Map.Entry<VirtualFile, com.intellij.openapi.editor.Document> e : myDocuments.entrySet()) if (e.getValue() == document) return e.getKey();
    }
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

  /** The document of the file: the same one each time, at first holding the file's text (empty where it cannot be read). */
  public com.intellij.openapi.editor.Document getDocument(VirtualFile file) {
    return myDocuments.computeIfAbsent(file, f -> {
      try (java.io.InputStream in = f.getInputStream()) {
        return new com.intellij.openapi.editor.impl.DocumentImpl(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8), false);
      }
      catch (java.io.IOException e) {
        return new com.intellij.openapi.editor.impl.DocumentImpl("", false);
      }
    });
  }
}
