package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Turns the answer to a cacheable command, or a kept result, into a result. */
public interface JSLanguageServiceCacheableCommandProcessor<T> {
  @Nullable
  T process(@NotNull JSLanguageServiceCacheableCommand command, @NotNull JSLanguageServiceObject serviceObject, @NotNull JSLanguageServiceAnswer answer);

  @Nullable
  T processFromCache(@NotNull JSLanguageServiceCacheableCommand command, @NotNull T cachedValue);
}
