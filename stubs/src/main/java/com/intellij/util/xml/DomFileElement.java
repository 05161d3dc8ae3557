// Stand-in for the host program: the DOM of a whole XML file.
package com.intellij.util.xml;

public interface DomFileElement<T extends DomElement> extends DomElement {
  T getRootElement();
}
