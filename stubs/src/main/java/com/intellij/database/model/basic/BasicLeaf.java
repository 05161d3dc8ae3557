// Stand-in for the database meta-model: an element without children.
package com.intellij.database.model.basic;

public interface BasicLeaf extends BasicElement {
}
