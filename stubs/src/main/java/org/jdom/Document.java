// Stand-in for JDOM 1: a document around its root element.
package org.jdom;

public class Document {
  private final Element myRoot;

  public Document(Element root) {
    myRoot = root;
  }

  public Element getRootElement() {
    return myRoot;
  }
}
