package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The queue of commands sent to a JavaScript language service process. */
public interface JSLanguageServiceQueue {
  /** Hears what the service reports: its errors, its progress and the problems of a file. */
  interface ServiceInfoReporter {
    @NotNull
    String getServiceName();

    void logError(@NotNull String error);

    void setProcess(@Nullable String text);

    void logCurrentErrors(@NotNull VirtualFile virtualFile, @NotNull List<JSAnnotationError> errors);
  }
}
