// Stand-in for the database meta-model: a family of children found by name or by object id.
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

public interface NamingIdentifyingFamily<E extends BasicElement> extends NamingFamily<E> {
}
