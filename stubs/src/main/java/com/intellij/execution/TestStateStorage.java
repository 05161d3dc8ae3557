// Stand-in for the host program: the recorded results of test runs, by test location URL.
package com.intellij.execution;

import com.intellij.openapi.project.Project;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This stub keeps states in memory only, per project; the host's storage writes them to disk.
 */
public final class TestStateStorage {
  public static class Record {
    public final int magnitude;

    public Record(int magnitude) {
      this.magnitude = magnitude;
    }
  }

  private static final Map<Project, TestStateStorage> ourInstances = new ConcurrentHashMap<>();
  private final Map<String, Record> myStates = new ConcurrentHashMap<>();

  public static TestStateStorage getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new TestStateStorage());
  }

  public Record getState(String testUrl) {
    return myStates.get(testUrl);
  }

  public void writeState(String testUrl, Record record) {
    myStates.put(testUrl, record);
  }
}
