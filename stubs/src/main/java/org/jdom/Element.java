// Stand-in for JDOM 1 (the maker's fork with typed children): an XML element with its name, text, attributes and child elements.
package org.jdom;

import java.util.ArrayList;
import java.util.List;

public class Element extends Content implements Cloneable {
  private final String myName;
  private List<Element> myChildren = new ArrayList<>();
  private List<Attribute> myAttributes = new ArrayList<>();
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

  /** A child element is added to the children; text is added to the element's text. */
  public Element addContent(Content child) {
    if (child instanceof Element) {
      myChildren.add((Element)child);
      child.myParent = this;
    }
    else if (child instanceof Text) {
      myText += ((Text)child).getText();
    }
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

  public List<Element> getChildren() {
    return myChildren;
  }

  public Element getParentElement() {
    return myParent;
  }

  public List<Attribute> getAttributes() {
    return myAttributes;
  }

  public String getAttributeValue(String name) {
    for (Attribute attribute : myAttributes) {
      if (attribute.getQualifiedName().equals(name)) return attribute.getValue();
    }
    return null;
  }

  /** Sets the attribute, replacing one of the same name. */
  public Element setAttribute(Attribute attribute) {
    myAttributes.removeIf(a -> a.getQualifiedName().equals(attribute.getQualifiedName()));
    myAttributes.add(attribute);
    return this;
  }

  public Element setAttribute(String name, String value) {
    return setAttribute(new Attribute(name, value));
  }

  /** A deep copy without a parent. */
  @Override
  public Element clone() {
    Element copy = new Element(myName);
    copy.myText = myText;
    copy.myAttributes = new ArrayList<>(myAttributes);
    for (Element child : myChildren) copy.addContent(child.clone());
    return copy;
  }
}
