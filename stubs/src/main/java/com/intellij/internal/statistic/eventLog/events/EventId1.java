// Stand-in for the host program's usage statistics: an event with one field.
package com.intellij.internal.statistic.eventLog.events;

import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.openapi.project.Project;

import java.util.Map;

public class EventId1<T> {
  private final EventLogGroup myGroup;
  private final String myEventId;
  private final EventField<T> myField;

  public EventId1(EventLogGroup group, String eventId, EventField<T> field) {
    myGroup = group;
    myEventId = eventId;
    myField = field;
  }

  public void log(Project project, T value) {
    myGroup.log(project, myEventId, Map.of(myField.getName(), String.valueOf(value)));
  }
}
