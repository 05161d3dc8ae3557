// Stand-in for the host program: an element of the annotation model (JAM).
package com.intellij.jam;

import com.intellij.semantic.SemElement;

public interface JamElement extends SemElement {
}
