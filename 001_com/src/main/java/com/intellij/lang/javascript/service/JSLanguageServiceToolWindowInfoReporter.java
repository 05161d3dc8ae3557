/*
 * Forwards a language service's status to its tool window manager. Service errors are logged
 * directly when the project is initialized, with the active flag passed along. Progress text and
 * per-file errors are deferred to the application's event thread through invokeLater. Per-file
 * errors are shown only when that file is open in the selected text editor.
 */
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.service.ui.JSLanguageServiceToolWindowManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLanguageServiceToolWindowInfoReporter implements JSLanguageServiceQueue.ServiceInfoReporter {
  private final Project myProject;
  private final String myName;
  @NotNull private final JSLanguageServiceToolWindowManager myManager;
  private final boolean myActive;

  public JSLanguageServiceToolWindowInfoReporter(final Project project,
                                                 @NotNull String serviceName,
                                                 @NotNull JSLanguageServiceToolWindowManager manager,
                                                 boolean active) {
    myProject = project;
    myName = serviceName;
    myManager = manager;
    myActive = active;
  }

  @Override
  public @NotNull String getServiceName() {
    //noinspection ConstantConditions
    return myName;
  }

  @Override
  public void logError(@NotNull String error) {
    // Errors reported before the project is initialized are dropped.
    if (!myProject.isInitialized()) return;
    myManager.logCurrentErrors(JSLanguageServiceAnnotationResult.buildError(error), myActive);
  }

  @Override
  public void setProcess(final @Nullable String text) {
    // The project's disposed condition makes the queued update skip once the project is disposed.
    ApplicationManager.getApplication().invokeLater(() -> myManager.setProgressText(text), myProject.getDisposed());
  }

  @Override
  public void logCurrentErrors(@NotNull final VirtualFile virtualFile, @NotNull final List<JSAnnotationError> errors) {
    ApplicationManager.getApplication().invokeLater(() -> {
      // The project may have closed by the time the deferred runnable runs, so it is checked again
      // here.
      if (myProject.isOpen() && !myProject.isDisposed()) {
        Editor fileEditor = FileEditorManager.getInstance(myProject).getSelectedTextEditor();
        // Errors for files other than the one in the selected editor are ignored.
        if (fileEditor instanceof EditorEx && virtualFile.equals(((EditorEx)fileEditor).getVirtualFile())) {
          myManager.logCurrentErrors(errors, false);
        }
      }
    });
  }
}
