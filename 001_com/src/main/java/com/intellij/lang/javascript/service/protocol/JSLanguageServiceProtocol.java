package com.intellij.lang.javascript.service.protocol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Sends commands to a language service process and cancels them. */
public interface JSLanguageServiceProtocol {
  /** Sends the command; the consumer (if any) gets the answer. Gives a token to cancel it by. */
  @Nullable
  Object sendCommand(@NotNull JSLanguageServiceCommand command, @NotNull JSLanguageServiceObject serviceObject,
                     @Nullable JSLanguageServiceAnswerConsumer answerConsumer) throws Exception;

  void cancelCommand(@Nullable Object cancellationToken);
}
