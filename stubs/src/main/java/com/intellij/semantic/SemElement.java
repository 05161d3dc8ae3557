// Stand-in for the host program: an element of the semantic model.
package com.intellij.semantic;

public interface SemElement {
}
