// Stand-in for the host program's usage statistics: the data recorded with an event.
package com.intellij.internal.statistic.utils;

import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

public final class StatisticsUtilKt {
  public static Map<String, Object> createData(Project project, Object context) {
    Map<String, Object> data = new HashMap<>();
    if (project != null) data.put("project", project.getName());
    if (context != null) data.put("context", context);
    return data;
  }
}
