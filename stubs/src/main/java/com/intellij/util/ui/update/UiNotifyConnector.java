// Stand-in for the host program: tells an Activatable when a component is shown or hidden.
package com.intellij.util.ui.update;

import java.awt.Component;
import java.awt.event.HierarchyEvent;

public class UiNotifyConnector {
  public UiNotifyConnector(Component component, Activatable target) {
    component.addHierarchyListener(e -> {
      if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0) return;
      if (component.isShowing()) showNotify(target);
      else target.hideNotify();
    });
  }

  protected void showNotify(Activatable target) {
    target.showNotify();
  }

  /** Tells only the first showing. */
  public static class Once extends UiNotifyConnector {
    private boolean myShown;

    public Once(Component component, Activatable target) {
      super(component, target);
    }

    @Override
    protected void showNotify(Activatable target) {
      if (myShown) return;
      myShown = true;
      target.showNotify();
    }
  }
}
