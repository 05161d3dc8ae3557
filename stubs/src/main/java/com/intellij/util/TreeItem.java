// Stand-in for the host program: a node of a tree with its data and children.
package com.intellij.util;

import java.util.ArrayList;
import java.util.List;

public class TreeItem<T> {
  private final T myData;
  private final List<TreeItem<T>> myChildren = new ArrayList<>();
  private TreeItem<T> myParent;

  public TreeItem(T data) {
    myData = data;
  }

  public T getData() {
    return myData;
  }

  public List<TreeItem<T>> getChildren() {
    return myChildren;
  }

  public TreeItem<T> getParent() {
    return myParent;
  }
}
