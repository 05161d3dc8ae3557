// Stand-in for the host program: colours the text of an editor.
package com.intellij.openapi.editor.highlighter;

public interface EditorHighlighter {
}
