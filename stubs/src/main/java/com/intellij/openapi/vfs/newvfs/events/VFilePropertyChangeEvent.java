// Stand-in for the host program: a change of a file's property (its name...).
package com.intellij.openapi.vfs.newvfs.events;

public class VFilePropertyChangeEvent extends VFileEvent {
  private final String myPropertyName;
  private final Object myOldValue;
  private final Object myNewValue;

  public VFilePropertyChangeEvent(String path, String propertyName, Object oldValue, Object newValue) {
    super(path);
    myPropertyName = propertyName;
    myOldValue = oldValue;
    myNewValue = newValue;
  }

  public String getPropertyName() {
    return myPropertyName;
  }

  public Object getOldValue() {
    return myOldValue;
  }

  public Object getNewValue() {
    return myNewValue;
  }
}
