/*
 * Checks that reporting the outcome of the datasource setup fix logs one event in the JPA usage
 * group. A java.util.logging handler on the event log group's logger records only each message's
 * text. It is removed in finally, so later tests never see it, even when the call throws.
 */
package com.intellij.jpa;

import com.intellij.openapi.project.Project;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.jupiter.api.Assertions.assertEquals;

class JpaEventsCollectorTest {
  @Test
  void setupFixResultIsLoggedInTheJpaGroup() {
    List<String> logged = new ArrayList<>();
    Handler handler = new Handler() {
      @Override
      public void publish(LogRecord record) {
        logged.add(record.getMessage());
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    };
    Logger log = Logger.getLogger("com.intellij.internal.statistic.eventLog.EventLogGroup");
    log.addHandler(handler);
    try {
      JpaEventsCollector.setupFixFinished(new Project(Path.of("demo")), SetupDatasourceResult.CANCELLED);
    }
    finally {
      log.removeHandler(handler);
    }
    // The single message carries the group id and version, the event id, its one field with the
    // enum's name, and the project.
    assertEquals(List.of("jpa.usages v2 datasource.setup.fix {result=CANCELLED} in demo"), logged);
  }
}
