// Stand-in for the host program's formatting engine: what a formatting run is asked to do.
package com.intellij.formatting;

public enum FormattingMode {
  REFORMAT, ADJUST_INDENT, ADJUST_INDENT_ON_ENTER
}
