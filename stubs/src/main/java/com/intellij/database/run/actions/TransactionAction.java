// Stand-in for the database console actions: the toolbar that switches the transaction mode, and the isolation levels it offers.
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

  /** The isolation levels, as java.sql.Connection constants; DEFAULT keeps the connection's own. */
  public enum TxIsolation {
    DEFAULT(-1),
    READ_UNCOMMITTED(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED),
    READ_COMMITTED(java.sql.Connection.TRANSACTION_READ_COMMITTED),
    REPEATABLE_READ(java.sql.Connection.TRANSACTION_REPEATABLE_READ),
    SERIALIZABLE(java.sql.Connection.TRANSACTION_SERIALIZABLE);

    private final int myIsolation;

    TxIsolation(int isolation) {
      myIsolation = isolation;
    }

    public int getIsolation() {
      return myIsolation;
    }

    /** Whether the database family lets the levels be chosen. */
    public static boolean levelsSupported(com.intellij.database.DatabaseFamilyId familyId) {
      return true;
    }
  }
}
