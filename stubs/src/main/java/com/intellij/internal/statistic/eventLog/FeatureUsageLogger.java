// Stand-in for the host program's usage statistics: writes an event of an older-style group to the log.
package com.intellij.internal.statistic.eventLog;

import java.util.Map;

public final class FeatureUsageLogger {
  public static final FeatureUsageLogger INSTANCE = new FeatureUsageLogger();

  public void log(FeatureUsageGroup group, String action, Map<String, Object> data) {
    new EventLogGroup(group.myId, group.myVersion).log(null, action, data);
  }
}
