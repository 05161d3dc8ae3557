// Stand-in for the host's build system: tells a JDK's version and bitness from its home folder (here: not told).
package org.jetbrains.jps.model.java;

import com.intellij.openapi.util.Bitness;

public class JdkVersionDetector {
  private static final JdkVersionDetector ourInstance = new JdkVersionDetector();

  public static JdkVersionDetector getInstance() {
    return ourInstance;
  }

  public JdkVersionInfo detectJdkVersionInfo(String homePath) {
    return null;
  }

  public static final class JdkVersionInfo {
    public final Bitness bitness;

    public JdkVersionInfo(Bitness bitness) {
      this.bitness = bitness;
    }
  }
}
