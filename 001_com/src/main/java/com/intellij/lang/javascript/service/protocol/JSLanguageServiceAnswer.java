package com.intellij.lang.javascript.service.protocol;

/** The answer of a language service to one command. */
public interface JSLanguageServiceAnswer {
  /** An answer that carries nothing. */
  boolean isEmpty();
}
