// Stand-in for JDOM 1: creates the nodes that a writer builds a tree of.
package org.jdom;

public interface JDOMFactory {
  Element element(String name);

  Attribute attribute(String name, String value);

  Text text(String text);
}
