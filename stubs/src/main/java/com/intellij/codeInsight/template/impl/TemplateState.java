// Stand-in for the host program: DESC.
package com.intellij.codeInsight.template.impl;

public class TemplateState {
  private int myCurrentVariable;

  /** Moves to the next variable of the live template. */
  public void nextTab() {
    myCurrentVariable++;
  }
}
