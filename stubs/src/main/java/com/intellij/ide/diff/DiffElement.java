// Stand-in for the host program: one side of a directory diff, a container of further elements or a leaf.
package com.intellij.ide.diff;

public abstract class DiffElement<T> {
  public abstract String getPath();

  public abstract String getName();

  public String getPresentablePath() {
    return getPath();
  }

  public abstract boolean isContainer();

  /** The elements inside a container, which the directory diff pairs by name. */
  public abstract DiffElement<T>[] getChildren();

  public abstract T getValue();
}
