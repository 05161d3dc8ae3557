// Stand-in for the host program's usage statistics: an older-style group of events.
package com.intellij.internal.statistic.eventLog;

public class FeatureUsageGroup {
  final String myId;
  final int myVersion;

  public FeatureUsageGroup(String id, int version) {
    myId = id;
    myVersion = version;
  }
}
