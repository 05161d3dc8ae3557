// Stand-in for the host program: the colours and font of a text range.
package com.intellij.openapi.editor.markup;

public class TextAttributes {
}
