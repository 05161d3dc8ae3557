package com.intellij.jpa.remote;

/**
 * Marks the classes the JPA console process shares with the IDE side: the console's class path
 * takes the jar this class comes from.
 */
public final class JpaConsoleCommon {
  private JpaConsoleCommon() {
  }
}
