// Stand-in for the Spring model: an element shown in a Spring diagram.
package com.intellij.spring.perspectives.diagrams.beans;

import com.intellij.openapi.module.Module;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.SpringManager;

import javax.swing.Icon;
import java.util.Objects;

public abstract class SpringElementWrapper {
  private final Object myWrapped;
  private final Module myModule;

  protected SpringElementWrapper(Object wrapped, Module module) {
    myWrapped = wrapped;
    myModule = module;
  }

  public Object getWrapped() {
    return myWrapped;
  }

  public Module getModule() {
    return myModule;
  }

  public abstract String getName();

  public Icon getIcon() {
    return null;
  }

  /** The model the diagram shows: the module's combined model. */
  public CommonSpringModel getProcessingSpringModel(boolean forceUpdate) {
    return myModule == null ? null : SpringManager.getInstance(myModule.getProject()).getCombinedModel(myModule);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SpringElementWrapper && Objects.equals(myWrapped, ((SpringElementWrapper)o).myWrapped);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(myWrapped);
  }
}
