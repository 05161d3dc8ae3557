// Stand-in for JDOM 1: a node that an element holds (an element or text).
package org.jdom;

public abstract class Content {
  Element myParent;
}
