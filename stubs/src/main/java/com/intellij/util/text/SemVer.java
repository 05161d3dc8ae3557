// Stand-in for the host program: a semantic version as read from a program's output.
package com.intellij.util.text;

public final class SemVer {
  private final String myRawVersion;
  private final int myMajor;
  private final int myMinor;
  private final int myPatch;

  public SemVer(String rawVersion, int major, int minor, int patch) {
    myRawVersion = rawVersion;
    myMajor = major;
    myMinor = minor;
    myPatch = patch;
  }

  /** Reads "1.2.3" (a leading "v" and a tail after "-" allowed), or null. */
  public static SemVer parseFromText(String text) {
    if (text == null) return null;
    String raw = text.trim();
    if (raw.startsWith("v")) raw = raw.substring(1);
    String[] parts = raw.split("-", 2)[0].split("\\.");
    if (parts.length != 3) return null;
    try {
      return new SemVer(raw, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  public String getRawVersion() {
    return myRawVersion;
  }

  public int getMajor() {
    return myMajor;
  }

  public int getMinor() {
    return myMinor;
  }
}
