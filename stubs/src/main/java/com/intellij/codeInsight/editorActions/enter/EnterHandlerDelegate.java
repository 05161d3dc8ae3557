// Stand-in for the host program: a hook run when Enter is typed in an editor.
package com.intellij.codeInsight.editorActions.enter;

public interface EnterHandlerDelegate {
}
