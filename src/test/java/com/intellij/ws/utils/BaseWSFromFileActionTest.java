/*
 * Runs the update step of an anonymous BaseWSFromFileAction on events carrying a real file in a
 * temporary folder and, optionally, a project. It checks that the action is shown for a Java file
 * in a project and hidden otherwise.
 */
package com.intellij.ws.utils;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A web-service action offered on the selected file: shown for Java files of an open project only.
 */
class BaseWSFromFileActionTest {
  @TempDir
  Path myDir;

  private Presentation update(boolean withProject, String fileName) throws Exception {
    Project project = withProject ? new Project(myDir) : null;
    // Files.createFile fails if the file already exists, so each call within one test needs its
    // own file name.
    VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(Files.createFile(myDir.resolve(fileName)).toString());
    // The event answers the "project" and "virtualFile" keys and gives null for any other key.
    AnActionEvent event = new AnActionEvent(id -> id.equals("project") ? project : id.equals("virtualFile") ? file : null);
    new BaseWSFromFileAction() {
      // actionPerformed is left empty because only update is exercised.
      @Override
      public void actionPerformed(AnActionEvent e) {
      }
    }.update(event);
    return event.getPresentation();
  }

  @Test
  void shownForAJavaFile() throws Exception {
    Presentation presentation = update(true, "Service.java");
    assertTrue(presentation.isEnabled());
    assertTrue(presentation.isVisible());
  }

  @Test
  void hiddenForOtherFilesAndWithoutProject() throws Exception {
    assertFalse(update(true, "service.wsdl").isVisible());
    assertFalse(update(false, "Client.java").isVisible());
  }
}
