// Stand-in for the host program: the keyboard shortcuts of an action.
package com.intellij.openapi.actionSystem;

public interface ShortcutSet {
}
