// Stand-in for the host program: the value of an XML attribute.
package com.intellij.psi.xml;

public interface XmlAttributeValue extends XmlElement {
}
