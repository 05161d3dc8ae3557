// Stand-in for the host program: an ordered list of class path entries without repeats.
package com.intellij.util;

import java.util.ArrayList;
import java.util.List;

public class PathsList {
  private final List<String> myPaths = new ArrayList<>();

  public void add(String path) {
    if (path != null && !path.isEmpty() && !myPaths.contains(path)) myPaths.add(path);
  }

  public void addAll(List<String> paths) {
    paths.forEach(this::add);
  }

  public List<String> getPathList() {
    return List.copyOf(myPaths);
  }

  /** The entries joined by the path separator, as a launched process takes them. */
  public String getPathsString() {
    return String.join(java.io.File.pathSeparator, myPaths);
  }
}
