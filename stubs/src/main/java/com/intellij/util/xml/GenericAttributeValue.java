// Stand-in for the host program: a DOM attribute holding a value.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlAttribute;

public interface GenericAttributeValue<T> extends GenericDomValue<T> {
  XmlAttribute getXmlAttribute();
}
