package com.intellij.database.dataSource.connection.statements;

import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.RemoteStatement;
import com.intellij.util.ThrowableConvertor;

/**
 * Ways to read the results of a statement run by SmartStatements.
 */
public final class StandardResultsProcessors {
  private StandardResultsProcessors() {
  }

  /** Reads the results of a run statement, whose first result set is given. */
  public interface ResultsProcessor<T> {
    T process(RemoteStatement statement, RemoteResultSet first) throws Exception;
  }

  public interface ResultSetConsumer {
    void consume(RemoteResultSet rs) throws Exception;
  }

  /** Hands the first result set to the consumer. */
  public static ResultsProcessor<Void> results(ResultSetConsumer consumer) {
    return (statement, first) -> {
      consumer.consume(first);
      return null;
    };
  }

  /** Hands every result set, one after another, to the consumer. */
  public static ResultsProcessor<Void> allResults(ResultSetConsumer consumer) {
    return (statement, first) -> {
      for (RemoteResultSet rs = first; rs != null; rs = statement.getMoreResults() ? statement.getResultSet() : null) {
        consumer.consume(rs);
      }
      return null;
    };
  }

  /** Turns the first result set into the result; the default when the statement gave none. */
  public static <R, T, E extends Exception> ResultsProcessor<T> throwableResultsTransformer(ThrowableConvertor<R, T, E> convertor, T defaultValue) {
    ResultsProcessor<T> processor = throwableResultsTransformer(convertor);
    return (statement, first) -> first == null ? defaultValue : processor.process(statement, first);
  }

  /** Turns the first result set into the result. */
  @SuppressWarnings("unchecked")
  public static <R, T, E extends Exception> ResultsProcessor<T> throwableResultsTransformer(ThrowableConvertor<R, T, E> convertor) {
    return (statement, first) -> convertor.convert((R)first);
  }
}
