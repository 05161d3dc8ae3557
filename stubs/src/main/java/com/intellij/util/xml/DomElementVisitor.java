// Stand-in for the host program: visits DOM elements.
package com.intellij.util.xml;

public interface DomElementVisitor {
  void visitDomElement(DomElement element);
}
