// Stand-in for the database meta-model: the children of one kind of a model element.
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

public interface Family<E extends BasicElement> extends Iterable<E> {
}
