// Stand-in for the host program: counts PSI changes; the constant names the dependency on any change.
package com.intellij.psi.util;

public interface PsiModificationTracker {
  Object MODIFICATION_COUNT = new Object();
}
