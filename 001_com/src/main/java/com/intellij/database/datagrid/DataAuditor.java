/*
 * Callbacks that a data producer makes while serving a request: job submission and finish,
 * statement boundaries, fetch start and end for each result set index, update counts, transaction
 * ends, and printed, warning and error messages. Every method has an empty default, so an
 * implementor overrides only the events it cares about.
 */
package com.intellij.database.datagrid;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hears what a producer does with each request: jobs, statements, fetches, counts, messages.
 */
public interface DataAuditor {
  default void jobSubmitted(@NotNull DataRequest request, @NotNull DataProducer producer) {
  }

  default void jobFinished(@NotNull DataRequest request, @NotNull DataProducer producer) {
  }

  default void beforeStatement(@NotNull DataRequest.Context context) {
  }

  default void afterStatement(@NotNull DataRequest.Context context) {
  }

  default void fetchStarted(@NotNull DataRequest.Context context, int resultSetIndex) {
  }

  default void fetchFinished(@NotNull DataRequest.Context context, int resultSetIndex, int rowCount) {
  }

  default void updateCountReceived(@NotNull DataRequest.Context context, int updateCount) {
  }

  default void txCompleted(@NotNull DataRequest.Context context, boolean commit) {
  }

  default void print(@NotNull DataRequest.Context context, @Nullable String message) {
  }

  default void warn(@NotNull DataRequest.Context context, @Nullable String message) {
  }

  default void error(@NotNull DataRequest.Context context, @Nullable String message, @Nullable Throwable th) {
  }

  /**
   * Adds nothing to the defaults. It gives a concrete class that can be instantiated as a
   * do-nothing auditor or extended to override a few events.
   */
  class Adapter implements DataAuditor {
  }
}
