package com.intellij.lang.javascript.service;

/** Settings of the language services. */
public final class JSLanguageServiceUtil {
  /** Set by the system property "javascript.language.service.timeout.disabled": answers are waited for without end. */
  public static final boolean TIMEOUT_DISABLED = Boolean.getBoolean("javascript.language.service.timeout.disabled");

  private JSLanguageServiceUtil() {
  }
}
