// Stand-in for the host program: a code-style page whose options a language can show or rename.
package com.intellij.psi.codeStyle;

public interface CodeStyleSettingsCustomizable {
  String[] WRAP_OPTIONS = {"Do not wrap", "Wrap if long", "Chop down if long", "Wrap always"};
  int[] WRAP_VALUES = {0, 1, 2, 3};
}
