// Stand-in for the host program's usage statistics: a named field of an event.
package com.intellij.internal.statistic.eventLog.events;

public abstract class EventField<T> {
  private final String myName;

  protected EventField(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }
}
