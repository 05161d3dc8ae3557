// Stand-in for the Spring Integration model: a node of the message-flow diagram; nodes of the same element are equal.
package com.intellij.spring.integration.diagram;

import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.DiagramProvider;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.spring.perspectives.diagrams.beans.SpringElementWrapper;

public class SpringIntegrationNode extends UserDataHolderBase implements DiagramNode<SpringElementWrapper> {
  private final SpringElementWrapper myElement;
  private final DiagramProvider<SpringElementWrapper> myProvider;

  public SpringIntegrationNode(SpringElementWrapper element, DiagramProvider<SpringElementWrapper> provider) {
    myElement = element;
    myProvider = provider;
  }

  @Override
  public SpringElementWrapper getIdentifyingElement() {
    return myElement;
  }

  @Override
  public DiagramProvider<SpringElementWrapper> getProvider() {
    return myProvider;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SpringIntegrationNode && myElement.equals(((SpringIntegrationNode)o).myElement);
  }

  @Override
  public int hashCode() {
    return myElement.hashCode();
  }
}
