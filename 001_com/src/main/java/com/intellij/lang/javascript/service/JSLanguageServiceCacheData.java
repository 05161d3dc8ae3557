package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.openapi.Disposable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The results kept for cacheable commands, by command. */
public class JSLanguageServiceCacheData implements Disposable {
  private final Map<JSLanguageServiceCommand, Object> myResults = new ConcurrentHashMap<>();

  public void clear() {
    myResults.clear();
  }

  /** The result kept for an equal command, or null. */
  @Nullable
  @SuppressWarnings("unchecked")
  public <T> T getValueFromCache(@NotNull JSLanguageServiceCacheableCommand command) {
    return (T)myResults.get(command);
  }

  /** The data to send for the command, or null when there is nothing to send. */
  @Nullable
  public JSLanguageServiceObject updateCacheAndGetServiceObject(@NotNull JSLanguageServiceCommand command) {
    return command.toSerializableObject();
  }

  /** Keeps the result for the command; a missing result forgets it. */
  public void putCacheValue(@NotNull JSLanguageServiceCacheableCommand command, @Nullable JSLanguageServiceAnswer answer, @Nullable Object result) {
    if (result == null) myResults.remove(command);
    else myResults.put(command, result);
  }

  @Override
  public void dispose() {
    clear();
  }
}
