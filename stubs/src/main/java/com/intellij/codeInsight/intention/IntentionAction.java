// Stand-in for the host program: a fix or change offered at the caret.
package com.intellij.codeInsight.intention;

public interface IntentionAction {
  String getText();
}
