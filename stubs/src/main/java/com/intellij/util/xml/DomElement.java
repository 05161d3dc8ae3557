// Stand-in for the host program: an element of a DOM (XML-backed) model.
package com.intellij.util.xml;

public interface DomElement {
}
