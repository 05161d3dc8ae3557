// Stand-in for the host program: a list that cannot change.
package com.intellij.util.containers;

import java.util.AbstractList;

public abstract class ImmutableList<E> extends AbstractList<E> {
}
