// Stand-in for JDOM 1 (the maker's fork with typed children): an XML element with its name, text and child elements.
package org.jdom;

import java.util.ArrayList;
import java.util.List;

public class Element {
  private final String myName;
  private final List<Element> myChildren = new ArrayList<>();
  private String myText = "";

  public Element(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public String getText() {
    return myText;
  }

  public Element setText(String text) {
    myText = text;
    return this;
  }

  public Element addContent(Element child) {
    myChildren.add(child);
    return this;
  }

  public Element getChild(String name) {
    for (Element child : myChildren) {
      if (child.myName.equals(name)) return child;
    }
    return null;
  }

  public List<Element> getChildren(String name) {
    List<Element> result = new ArrayList<>();
    for (Element child : myChildren) {
      if (child.myName.equals(name)) result.add(child);
    }
    return result;
  }
}
