// Stand-in for the host program: a text result of a live template expression.
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.Result;

public class TextResult implements Result {
  private final String myText;

  public TextResult(String text) {
    myText = text;
  }

  public String getText() {
    return myText;
  }
}
