package com.intellij.lang.javascript.service.protocol;

/** The data of a command as it is sent to a language service. */
public interface JSLanguageServiceObject {
}
