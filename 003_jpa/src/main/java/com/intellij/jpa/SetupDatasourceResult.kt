package com.intellij.jpa

/**
 * How a "set up data source" fix ended; reported by [JpaEventsCollector.setupFixFinished].
 */
enum class SetupDatasourceResult {
  SUCCESS,
  CANCELLED,
  FAILED
}
