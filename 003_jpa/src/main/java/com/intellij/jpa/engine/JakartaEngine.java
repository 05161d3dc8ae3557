package com.intellij.jpa.engine;

/**
 * The JPA console's engine for Jakarta Persistence units; its jar goes on the console server's
 * class path.
 */
public final class JakartaEngine {
  private JakartaEngine() {
  }
}
