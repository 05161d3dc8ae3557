// Stand-in for the host program's usage statistics: an event field holding a constant of an enum.
package com.intellij.internal.statistic.eventLog.events;

public class EnumEventField<T extends Enum<T>> extends EventField<T> {
  public EnumEventField(String name) {
    super(name);
  }
}
