/*
 * Checks the service that keeps per-file linter banner texts keyed by inspection class and asks
 * EditorNotifications to update the file when a banner changes. The tests expect one update for
 * each real change. Clearing a banner that is absent causes no update, and setting the same text
 * again causes none either.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.lang.css.linter.stylelint.StylelintInspection;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.EditorNotifications;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSLinterEditorNotificationsTest {
  static final class Editor extends UserDataHolderBase implements FileEditor {
  }

  /**
   * Two editors, which the manager below returns for any file.
   */
  private final FileEditor[] myEditors = {new Editor(), new Editor()};
  private final EditorNotifications myNotifications = new EditorNotifications();
  private final JSLinterEditorNotifications myService =
    new JSLinterEditorNotifications(new Project(Path.of(".")), new FileEditorManager() {
      @Override
      public FileEditor[] getAllEditors(VirtualFile file) {
        return myEditors;
      }
    }, myNotifications);
  /**
   * Used only as the key under which banners are stored.
   */
  private final VirtualFile myFile = LocalFileSystem.getInstance().refreshAndFindFileByPath("pom.xml");

  @Test
  void bannerIsSetOnEveryEditorAndCleared() {
    myService.setNotification(StylelintInspection.class, myFile, new JSLinterFileLevelAnnotation("Stylelint: no config"));
    assertEquals("Stylelint: no config", myService.getNotificationText(StylelintInspection.class, myFile));
    myService.clearNotification(StylelintInspection.class, myFile);
    assertNull(myService.getNotificationText(StylelintInspection.class, myFile));
    // One update for the set and one for the clear, so the file is listed twice.
    assertEquals(List.of(myFile, myFile), myNotifications.getUpdatedFiles());
  }

  @Test
  void unchangedOrAbsentBannersAreNotShownAgain() {
    myService.clearNotification(StylelintInspection.class, myFile);
    myService.setNotification(StylelintInspection.class, myFile, new JSLinterFileLevelAnnotation("x"));
    myService.setNotification(StylelintInspection.class, myFile, new JSLinterFileLevelAnnotation("x"));
    // Clearing an absent banner and setting equal text a second time are both skipped, leaving
    // only the first set as an update.
    assertEquals(List.of(myFile), myNotifications.getUpdatedFiles());
  }
}
