// Stand-in for the host program: a queue that merges updates over a time span (here each update runs at once).
package com.intellij.util.ui.update;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

public class MergingUpdateQueue {
  public MergingUpdateQueue(String name, int mergingTimeSpan, boolean isActive, JComponent modalityStateComponent, Disposable parent) {
  }

  public void queue(Update update) {
    update.run();
  }
}
