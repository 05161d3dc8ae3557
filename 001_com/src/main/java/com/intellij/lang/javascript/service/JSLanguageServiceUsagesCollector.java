/*
 * Records a feature-usage event each time triggerServiceUsed is called, in a statistics group with
 * version 1. The event id is the service class's simple name, and the event data is built from the
 * project.
 */
package com.intellij.lang.javascript.service;

import com.intellij.internal.statistic.eventLog.FeatureUsageGroup;
import com.intellij.internal.statistic.eventLog.FeatureUsageLogger;
import com.intellij.internal.statistic.utils.StatisticsUtilKt;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class JSLanguageServiceUsagesCollector {

  private static final FeatureUsageGroup GROUP = new FeatureUsageGroup("statistics.js.language.service.starts", 1);

  public static void triggerServiceUsed(@NotNull Project project, @NotNull Class<?> serviceClass) {
    FeatureUsageLogger.INSTANCE.log(GROUP, serviceClass.getSimpleName(), StatisticsUtilKt.createData(project, null));
  }
}
