// Stand-in for the host program: orders of walking a tree.
package com.intellij.util.containers;

public enum TreeTraversal {
  PRE_ORDER_DFS, LEAVES_DFS
}
