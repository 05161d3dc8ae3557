// Stand-in for the host program: counts changes.
package com.intellij.openapi.util;

public interface ModificationTracker {
  long getModificationCount();
}
