// Stand-in for the host's diagrams: an edge between two nodes.
package com.intellij.diagram;

public interface DiagramEdge<T> {
  DiagramNode<T> getSource();

  DiagramNode<T> getTarget();
}
