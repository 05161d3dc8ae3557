// Stand-in for the database console UI: the transaction-mode selector of a popup.
package com.intellij.database.run.ui;

public final class DescriptionPopup {
  public static final class TxPopup {
    public interface TxSelector {
      boolean isAuto();

      void toggle(Object source, boolean auto);
    }

    public static class TxSelectorImpl implements TxSelector {
      private boolean myAuto = true;

      @Override
      public boolean isAuto() {
        return myAuto;
      }

      @Override
      public void toggle(Object source, boolean auto) {
        myAuto = auto;
      }
    }
  }
}
