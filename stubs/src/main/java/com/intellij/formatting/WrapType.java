// Stand-in for the host program's formatting engine: when a wrap breaks the line.
package com.intellij.formatting;

public enum WrapType {
  ALWAYS, NORMAL, NONE, CHOP_DOWN_IF_LONG
}
