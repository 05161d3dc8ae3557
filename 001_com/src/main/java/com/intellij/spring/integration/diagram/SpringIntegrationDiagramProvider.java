package com.intellij.spring.integration.diagram;

import com.intellij.diagram.DiagramProvider;
import com.intellij.openapi.project.Project;
import com.intellij.spring.perspectives.diagrams.beans.SpringElementWrapper;

import org.jetbrains.annotations.NotNull;

/** The Spring Integration message-flow diagram kind: its data model is the flow of an element's module. */
public class SpringIntegrationDiagramProvider extends DiagramProvider<SpringElementWrapper> {
  @Override
  public String getID() {
    return "SpringIntegration";
  }

  @NotNull
  @Override
  public SpringIntegrationDataModel createDataModel(@NotNull Project project, SpringElementWrapper element) {
    return new SpringIntegrationDataModel(project, this, element);
  }
}
