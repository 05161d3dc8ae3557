// Stand-in for the host program: a running live template.
package com.intellij.codeInsight.template.impl;

public class TemplateState {
  private int myCurrentVariable;

  /** Moves to the next variable of the live template. */
  public void nextTab() {
    myCurrentVariable++;
  }
}
