// Stand-in for the database meta-model: a family of named children kept in position order.
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

public interface PositioningNamingFamily<E extends BasicElement> extends NamingFamily<E> {
}
