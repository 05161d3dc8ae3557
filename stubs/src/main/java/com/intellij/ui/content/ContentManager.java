// Stand-in for the host program: the tabs of a tool window.
package com.intellij.ui.content;

public interface ContentManager {
  void addContent(Content content);

  Content[] getContents();
}
