// Stand-in for the Spring model: what a visit over models does at each model.
package com.intellij.spring.contexts.model.visitors;

import com.intellij.spring.CommonSpringModel;
import com.intellij.util.Processor;

public final class CommonSpringModelVisitorContext<T> {
  private final Processor<T> myProcessor;
  private final Exec<T> myExec;

  private CommonSpringModelVisitorContext(Processor<T> processor, Exec<T> exec) {
    myProcessor = processor;
    myExec = exec;
  }

  public static <T> CommonSpringModelVisitorContext<T> context(Processor<T> processor, Exec<T> exec) {
    return new CommonSpringModelVisitorContext<>(processor, exec);
  }

  /** Runs the step on one model; false stops the visit. */
  public boolean visit(CommonSpringModel model) {
    return myExec.run(model, myProcessor);
  }

  public interface Exec<T> {
    boolean run(CommonSpringModel model, Processor<T> processor);
  }
}
