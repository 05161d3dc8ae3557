/*
 * One-method callback that turns a command's serialized data and the service's answer into a
 * result of type T, or null.
 */
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Turns the answer to a command into a result. */
public interface JSLanguageServiceCommandProcessor<T> {
  @Nullable
  T process(@NotNull JSLanguageServiceObject serviceObject, @NotNull JSLanguageServiceAnswer answer);
}
