// Stand-in for the host program: how a problem is highlighted.
package com.intellij.codeInspection;

public enum ProblemHighlightType {
  GENERIC_ERROR_OR_WARNING, GENERIC_ERROR, WEAK_WARNING, LIKE_UNUSED_SYMBOL
}
