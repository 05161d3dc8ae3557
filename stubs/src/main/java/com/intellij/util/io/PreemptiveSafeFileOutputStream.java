// Stand-in for the host program: a safe file writing that starts at once (written like the plain safe writing).
package com.intellij.util.io;

import java.io.IOException;
import java.nio.file.Path;

public class PreemptiveSafeFileOutputStream extends SafeFileOutputStream {
  public PreemptiveSafeFileOutputStream(Path target) throws IOException {
    super(target.toFile());
  }
}
