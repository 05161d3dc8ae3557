// Stand-in for the host program: the base of searchers that feed a query.
package com.intellij.openapi.application;

import com.intellij.util.Processor;

public abstract class QueryExecutorBase<Result, Params> {
  private final boolean myRequireReadAction;

  protected QueryExecutorBase(boolean requireReadAction) {
    myRequireReadAction = requireReadAction;
  }

  protected QueryExecutorBase() {
    this(false);
  }

  public abstract void processQuery(Params queryParameters, Processor<? super Result> consumer);

  /**
   * Takes no read action here even when myRequireReadAction is set, unlike the platform.
   */
  public final boolean execute(Params queryParameters, Processor<? super Result> consumer) {
    boolean[] going = {true};
    processQuery(queryParameters, r -> going[0] = going[0] && consumer.process(r));
    return going[0];
  }
}
