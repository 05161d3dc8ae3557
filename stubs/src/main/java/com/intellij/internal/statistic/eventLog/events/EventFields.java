// Stand-in for the host program's usage statistics: makes event fields.
package com.intellij.internal.statistic.eventLog.events;

public final class EventFields {
  public static <T extends Enum<T>> EnumEventField<T> Enum(String name, Class<T> enumClass) {
    return new EnumEventField<>(name);
  }
}
