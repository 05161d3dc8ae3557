package com.intellij.database.datagrid;

import org.jetbrains.annotations.NotNull;

/**
 * Runs data requests, handing their results to the bus it was made with.
 */
public interface DataProducer {
  void processRequest(@NotNull DataRequest request);
}
