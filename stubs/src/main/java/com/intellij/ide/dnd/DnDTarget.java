// Stand-in for the host program: a place things can be dropped on.
package com.intellij.ide.dnd;

public interface DnDTarget {
}
