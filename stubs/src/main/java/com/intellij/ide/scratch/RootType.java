// Stand-in for the host program: a kind of scratch files, kept in a folder of its own.
package com.intellij.ide.scratch;

public abstract class RootType {
  private final String myId;

  protected RootType(String id, String displayName) {
    myId = id;
  }

  public String getId() {
    return myId;
  }

  /** The folder, under the root type's folder, of the files made for an id. */
  public String getContentPathName(String id) {
    return id;
  }

  /** The extension of the files made for an id. */
  public String getDefaultExtension() {
    return "txt";
  }
}
