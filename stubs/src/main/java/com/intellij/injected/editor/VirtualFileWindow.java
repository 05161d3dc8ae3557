// Stand-in for the host program: a file of a language injected into another file.
package com.intellij.injected.editor;

public interface VirtualFileWindow {
}
