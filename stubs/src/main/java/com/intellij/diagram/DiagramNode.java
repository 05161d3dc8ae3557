// Stand-in for the host's diagrams: a node of a diagram, wrapping one element.
package com.intellij.diagram;

import com.intellij.openapi.util.UserDataHolder;

public interface DiagramNode<T> extends UserDataHolder {
  T getIdentifyingElement();

  DiagramProvider<T> getProvider();
}
