/*
 * Contract for sending commands to a language service process. The execute variants return a
 * future that may be null. The executeNoBlocking variants deliver the answer to optional consumers
 * instead. resetCaches and getProtocol round out the interface. The nested reporter receives the
 * service's name, errors, current command and per-file problems.
 */
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceProtocol;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Consumer;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The queue of commands sent to a JavaScript language service process. */
public interface JSLanguageServiceQueue {
  void resetCaches();

  /**
   * The processor handles both a fresh answer and a value already cached for an equal command.
   */
  @Nullable
  <T> CompletableFuture<T> executeWithCache(@NotNull JSLanguageServiceCacheableCommand command,
                                            @NotNull JSLanguageServiceCacheableCommandProcessor<? extends T> action);

  @Nullable
  <T> CompletableFuture<T> execute(@NotNull JSLanguageServiceCommand request, @NotNull JSLanguageServiceCommandProcessor<T> action);

  void executeNoBlocking(@NotNull JSLanguageServiceCommand request, @Nullable Consumer<? super JSLanguageServiceAnswer> consumer);

  /**
   * afterAwait receives the command's serialized data rather than the answer.
   */
  void executeNoBlocking(@NotNull JSLanguageServiceCommand command,
                         @Nullable Consumer<? super JSLanguageServiceAnswer> consumer,
                         @Nullable Consumer<? super JSLanguageServiceObject> afterAwait);

  @NotNull
  JSLanguageServiceProtocol getProtocol();

  /** Hears what the service reports: its errors, its progress and the problems of a file. */
  interface ServiceInfoReporter {
    /**
     * JSLanguageServiceExecutorImpl also uses this name for its worker thread.
     */
    @NotNull
    String getServiceName();

    void logError(@NotNull String error);

    /**
     * The executor passes the command name when a command starts and null when it ends.
     */
    void setProcess(@Nullable String text);

    void logCurrentErrors(@NotNull VirtualFile virtualFile, @NotNull List<JSAnnotationError> errors);
  }
}
