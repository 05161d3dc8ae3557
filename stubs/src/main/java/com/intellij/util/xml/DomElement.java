// Stand-in for the host program: an element of a DOM (XML-backed) model.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;

/**
 * Defaults give no tag, parent or name, unlike the host's XML-backed elements.
 */
public interface DomElement {
  default XmlTag getXmlTag() {
    return null;
  }

  default XmlElement getXmlElement() {
    return getXmlTag();
  }

  default String getXmlElementName() {
    return "";
  }

  default DomElement getParent() {
    return null;
  }

  default ElementPresentation getPresentation() {
    return new ElementPresentation();
  }

  default void accept(DomElementVisitor visitor) {
    visitor.visitDomElement(this);
  }

  default void acceptChildren(DomElementVisitor visitor) {
    for (DomElement child : DomUtil.getDefinedChildren(this, true, true)) child.accept(visitor);
  }
}
