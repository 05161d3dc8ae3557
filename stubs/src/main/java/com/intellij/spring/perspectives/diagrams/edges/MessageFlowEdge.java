// Stand-in for the Spring model: an edge of a message-flow diagram, optionally labelled.
package com.intellij.spring.perspectives.diagrams.edges;

import com.intellij.diagram.DiagramEdge;
import com.intellij.diagram.DiagramNode;
import com.intellij.psi.PsiElement;
import com.intellij.spring.perspectives.diagrams.beans.SpringElementWrapper;

import java.util.Objects;

public class MessageFlowEdge implements DiagramEdge<SpringElementWrapper> {
  private final DiagramNode<SpringElementWrapper> mySource;
  private final DiagramNode<SpringElementWrapper> myTarget;
  private final PsiElement myElement;
  private final String myLabel;
  private final boolean myCustom;

  public MessageFlowEdge(DiagramNode<SpringElementWrapper> source, DiagramNode<SpringElementWrapper> target, PsiElement element) {
    this(source, target, element, null, false);
  }

  public MessageFlowEdge(DiagramNode<SpringElementWrapper> source, DiagramNode<SpringElementWrapper> target, PsiElement element, String label) {
    this(source, target, element, label, false);
  }

  public MessageFlowEdge(DiagramNode<SpringElementWrapper> source, DiagramNode<SpringElementWrapper> target, PsiElement element,
                         String label, boolean custom) {
    mySource = source;
    myTarget = target;
    myElement = element;
    myLabel = label;
    myCustom = custom;
  }

  @Override
  public DiagramNode<SpringElementWrapper> getSource() {
    return mySource;
  }

  @Override
  public DiagramNode<SpringElementWrapper> getTarget() {
    return myTarget;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof MessageFlowEdge e && mySource.equals(e.mySource) && myTarget.equals(e.myTarget) && Objects.equals(myLabel, e.myLabel);
  }

  @Override
  public int hashCode() {
    return Objects.hash(mySource, myTarget, myLabel);
  }
}
