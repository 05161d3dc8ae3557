// Stand-in for the host program: collects the data a UI component offers to actions.
package com.intellij.openapi.actionSystem;

public interface DataSink {
  void addProvider(DataProvider provider);

  static void uiDataSnapshot(DataSink sink, DataProvider provider) {
    sink.addProvider(provider);
  }
}
