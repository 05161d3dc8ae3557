// Stand-in for JDOM 1: text inside an element.
package org.jdom;

public class Text extends Content {
  private final String myText;

  public Text(String text) {
    myText = text;
  }

  public String getText() {
    return myText;
  }
}
