package com.intellij.database.console;

/**
 * Marks an exception whose message alone is shown to the user, without its stack trace.
 */
public interface SuppressUserStackTrace {
}
