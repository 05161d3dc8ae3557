// Stand-in for the host program: a file held in memory.
package com.intellij.testFramework;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

public class LightVirtualFile extends VirtualFile {
  private final String myName;
  private final CharSequence myText;

  public LightVirtualFile(String name, Language language, CharSequence text) {
    myName = name;
    myText = text;
  }

  @Override
  public String getPath() {
    return "/" + myName;
  }

  @Override
  public String getName() {
    return myName;
  }
}
