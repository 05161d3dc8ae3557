// Stand-in for the SQL PSI (product subsystem): a variable definition node, built from its syntax node or its stub.
package com.intellij.sql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlVariableDefinition;
import com.intellij.sql.psi.stubs.SqlTypedDefinitionStub;

/**
 * A stub-built instance keeps no node, so its parent and project are null and its text empty.
 */
public class SqlVariableDefinitionImpl implements SqlVariableDefinition {
  private final ASTNode myNode;

  public SqlVariableDefinitionImpl(ASTNode node) {
    myNode = node;
  }

  public SqlVariableDefinitionImpl(SqlTypedDefinitionStub<SqlVariableDefinition> stub) {
    myNode = null;
  }

  @Override
  public ASTNode getNode() {
    return myNode;
  }

  @Override
  public PsiElement getParent() {
    return myNode == null || myNode.getTreeParent() == null ? null : myNode.getTreeParent().getPsi();
  }

  @Override
  public Project getProject() {
    PsiElement parent = getParent();
    return parent == null ? null : parent.getProject();
  }

  @Override
  public String getText() {
    return myNode == null ? "" : myNode.getText();
  }

  @Override
  public SqlExpression getInitializer() {
    return null;
  }
}
