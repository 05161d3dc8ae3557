// Stand-in for the host program: the bitness of a JVM or native library.
package com.intellij.openapi.util;

public enum Bitness {
  x32, x64
}
