// Stand-in for the host program: a node of a project-view tree.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.project.Project;

import java.util.Collection;

public abstract class AbstractTreeNode<T> {
  private final Project myProject;
  private final T myValue;

  protected AbstractTreeNode(Project project, T value) {
    myProject = project;
    myValue = value;
  }

  public Project getProject() {
    return myProject;
  }

  public T getValue() {
    return myValue;
  }

  public abstract Collection<? extends AbstractTreeNode<?>> getChildren();
}
