// Stand-in for the host program: DESC.
package com.intellij.openapi.editor;

public interface Document {
  String getText();
}
