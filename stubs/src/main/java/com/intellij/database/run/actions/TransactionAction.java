// Stand-in for the database console actions: the toolbar that switches the transaction mode.
package com.intellij.database.run.actions;

import com.intellij.database.run.ui.DescriptionPopup;

import javax.swing.JComponent;
import javax.swing.JPanel;

public final class TransactionAction {
  public static final class StandaloneTxModeAction {
    public interface Toolbar {
      JComponent getComponent();
    }

    public static Toolbar createToolbar(DescriptionPopup.TxPopup.TxSelector selector) {
      JPanel panel = new JPanel();
      return () -> panel;
    }
  }
}
