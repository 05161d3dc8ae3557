// Stand-in for the host program: a set that keeps the order elements were added in.
package com.intellij.util.containers;

public class OrderedSet<T> extends java.util.LinkedHashSet<T> {
}
