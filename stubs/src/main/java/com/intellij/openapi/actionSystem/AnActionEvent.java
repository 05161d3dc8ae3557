// Stand-in for the host program: the event an action runs with.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
  private final DataContext myDataContext;
  private final Presentation myPresentation = new Presentation();

  public AnActionEvent(DataContext dataContext) {
    myDataContext = dataContext;
  }

  public DataContext getDataContext() {
    return myDataContext;
  }

  public Presentation getPresentation() {
    return myPresentation;
  }

  public <T> T getData(DataKey<T> key) {
    return key.getData(myDataContext);
  }

  public Project getProject() {
    return (Project)myDataContext.getData("project");
  }

  /** The key or mouse event the action runs from; none here. */
  public java.awt.event.InputEvent getInputEvent() {
    return null;
  }
}
