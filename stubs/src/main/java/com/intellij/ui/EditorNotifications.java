// Stand-in for the host program: the banners above editors (no editors here: a request to show them again is only noted).
package com.intellij.ui;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.List;

public class EditorNotifications {
  private final List<VirtualFile> myUpdated = new ArrayList<>();

  public static EditorNotifications getInstance(Project project) {
    return new EditorNotifications();
  }

  /** Asks the providers again for the file's banners; here the request is only noted. */
  public void updateNotifications(VirtualFile file) {
    myUpdated.add(file);
  }

  /** The files whose banners were asked to be shown again, in order. */
  public List<VirtualFile> getUpdatedFiles() {
    return myUpdated;
  }

  public abstract static class Provider<T extends JComponent> {
    public abstract Key<T> getKey();

    public abstract T createNotificationPanel(VirtualFile file, FileEditor fileEditor);
  }
}
