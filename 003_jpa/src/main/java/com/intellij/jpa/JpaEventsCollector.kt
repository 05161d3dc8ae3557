/*
 * Counts how the datasource-setup quick fix ends, as usage statistics in the "jpa.usages" group.
 * The group holds one event, and that event carries one enum "result" field. Callers report an
 * outcome by calling setupFixFinished with the project and the result, which logs a single event.
 */
package com.intellij.jpa

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EnumEventField
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventId1
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.project.Project

object JpaEventsCollector : CounterUsagesCollector() {
  private val GROUP = EventLogGroup("jpa.usages", 2)

  override fun getGroup(): EventLogGroup {
    return GROUP
  }

  private val RESULT_FIELD: EnumEventField<SetupDatasourceResult> = EventFields.Enum("result", SetupDatasourceResult::class.java)

  /**
   * This runs while the object initializes and registers on GROUP, so GROUP must be declared above
   * it and already built.
   */
  private val SETUP_FIX_EVENT: EventId1<SetupDatasourceResult> = GROUP.registerEvent("datasource.setup.fix", RESULT_FIELD)

  @JvmStatic
  fun setupFixFinished(project: Project, option: SetupDatasourceResult){
    SETUP_FIX_EVENT.log(project, option)
  }
}
