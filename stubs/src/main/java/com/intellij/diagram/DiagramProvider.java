// Stand-in for the host's diagrams: makes the diagrams of one kind.
package com.intellij.diagram;

public abstract class DiagramProvider<T> {
  public abstract String getID();
}
