// Stand-in for the host program: the text pieces of a tree node.
package com.intellij.ide.projectView;

import com.intellij.ui.SimpleTextAttributes;

import java.util.ArrayList;
import java.util.List;

public class PresentationData {
  private final List<String> myText = new ArrayList<>();

  public void addText(String text, SimpleTextAttributes attributes) {
    myText.add(text);
  }

  public String getText() {
    return String.join("", myText);
  }
}
