// Stand-in for the host program: reparses the files open in editors (no editors here).
package com.intellij.util;

public final class FileContentUtil {
  public static void reparseOpenedFiles() {
  }
}
