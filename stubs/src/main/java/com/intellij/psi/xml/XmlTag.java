// Stand-in for the host program: an XML tag.
package com.intellij.psi.xml;

public interface XmlTag extends XmlElement {
  String getLocalName();

  String getNamespace();

  /** The tag's name; without a namespace prefix it is the local name. */
  default String getName() {
    return getLocalName();
  }
}
