// Stand-in for the host program: the kinds of code completion.
package com.intellij.codeInsight.completion;

public enum CompletionType {
  BASIC, SMART
}
