// Stand-in for the host program's usage statistics: a group of events, written to the log when they happen.
package com.intellij.internal.statistic.eventLog;

import com.intellij.internal.statistic.eventLog.events.EventField;
import com.intellij.internal.statistic.eventLog.events.EventId1;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.Map;

public class EventLogGroup {
  private static final Logger LOG = Logger.getInstance(EventLogGroup.class);
  private final String myId;
  private final int myVersion;

  public EventLogGroup(String id, int version) {
    myId = id;
    myVersion = version;
  }

  public <T> EventId1<T> registerEvent(String eventId, EventField<T> field) {
    return new EventId1<>(this, eventId, field);
  }

  /** Records one event of the group with its data. */
  public void log(Project project, String eventId, Map<String, Object> data) {
    LOG.info(myId + " v" + myVersion + " " + eventId + " " + data + (project == null ? "" : " in " + project.getName()));
  }
}
