// Stand-in for the host program: how a logical-structure model shows and answers clicks.
package com.intellij.ide.structureView.logical.model;

import com.intellij.ide.util.treeView.PresentableNodeDescriptor.ColoredFragment;

import javax.swing.Icon;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public abstract class LogicalModelPresentationProvider<T> {
  public abstract String getName(T t);

  public Icon getIcon(T t) {
    return null;
  }

  public String getTypeName(T t) {
    return null;
  }

  public List<ColoredFragment> getColoredText(T t) {
    return List.of();
  }

  public CompletableFuture<Boolean> handleClick(T t, int fragmentIndex) {
    return CompletableFuture.completedFuture(false);
  }
}
