package com.intellij.lang.javascript.service.protocol;

/** Receives the answer of a language service to one command. */
public interface JSLanguageServiceAnswerConsumer {
  void consume(JSLanguageServiceAnswer answer);
}
