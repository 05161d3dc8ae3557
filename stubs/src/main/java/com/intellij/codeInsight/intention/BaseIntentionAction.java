// Stand-in for the host program: the base of intentions, with their text.
package com.intellij.codeInsight.intention;

public abstract class BaseIntentionAction {
  private String myText = "";

  public String getText() {
    return myText;
  }

  protected void setText(String text) {
    myText = text;
  }

  public abstract String getFamilyName();

  public boolean startInWriteAction() {
    return true;
  }
}
