// Stand-in for the host program: a file named by its URL, which may not exist yet.
package com.intellij.openapi.vfs.pointers;

import java.util.Objects;

public class VirtualFilePointer {
  private final String myUrl;

  public VirtualFilePointer(String url) {
    myUrl = url;
  }

  public String getUrl() {
    return myUrl;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof VirtualFilePointer && Objects.equals(myUrl, ((VirtualFilePointer)o).myUrl);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(myUrl);
  }
}
