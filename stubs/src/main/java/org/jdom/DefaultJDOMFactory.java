// Stand-in for JDOM 1: creates plain elements, attributes and text.
package org.jdom;

public class DefaultJDOMFactory implements JDOMFactory {
  @Override
  public Element element(String name) {
    return new Element(name);
  }

  @Override
  public Attribute attribute(String name, String value) {
    return new Attribute(name, value);
  }

  @Override
  public Text text(String text) {
    return new Text(text);
  }
}
