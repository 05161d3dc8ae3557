// Stand-in for the host program: an XML attribute.
package com.intellij.psi.xml;

public interface XmlAttribute extends XmlElement {
  String getName();
}
