// Stand-in for the host program: an element of a framework model (JAM or DOM).
package com.intellij.jam.model.common;

public interface CommonModelElement {
}
