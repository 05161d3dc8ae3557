// Stand-in for the host program: the data context of a screen component (none here: empty).
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

import java.awt.Component;

public class DataManager {
  private static final DataManager ourInstance = new DataManager();

  public static DataManager getInstance() {
    return ourInstance;
  }

  public DataContext getDataContext(Component component) {
    return DataContext.EMPTY_CONTEXT;
  }
}
