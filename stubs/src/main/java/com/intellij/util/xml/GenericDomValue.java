// Stand-in for the host program: a DOM element holding a value.
package com.intellij.util.xml;

public interface GenericDomValue<T> extends DomElement, GenericValue<T> {
}
