// Stand-in for the host program: runs a change as a transaction of the UI (here in place).
package com.intellij.openapi.application;

import com.intellij.openapi.Disposable;

public abstract class TransactionGuard {
  public static void submitTransaction(Disposable parent, Runnable transaction) {
    transaction.run();
  }
}
