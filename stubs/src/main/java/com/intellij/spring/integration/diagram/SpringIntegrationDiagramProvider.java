// Stand-in for the Spring Integration model: the message-flow diagram kind.
package com.intellij.spring.integration.diagram;

import com.intellij.diagram.DiagramProvider;
import com.intellij.spring.perspectives.diagrams.beans.SpringElementWrapper;

public class SpringIntegrationDiagramProvider extends DiagramProvider<SpringElementWrapper> {
  @Override
  public String getID() {
    return "SpringIntegration";
  }
}
