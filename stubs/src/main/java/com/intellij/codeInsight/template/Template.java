// Stand-in for the host program: a live template.
package com.intellij.codeInsight.template;

public abstract class Template {
  private boolean myToReformat = true;

  public void setToReformat(boolean toReformat) {
    myToReformat = toReformat;
  }
}
