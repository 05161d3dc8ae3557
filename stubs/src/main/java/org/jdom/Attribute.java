// Stand-in for JDOM 1: an attribute of an element, a name and its value.
package org.jdom;

public class Attribute {
  private final String myName;
  private final String myValue;

  public Attribute(String name, String value) {
    myName = name;
    myValue = value;
  }

  public String getQualifiedName() {
    return myName;
  }

  public String getValue() {
    return myValue;
  }
}
