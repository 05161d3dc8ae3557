/*
 * Finds a MySQL variable's default value in its enclosing declare statement, not in the variable
 * itself. The initializer is the expression parameter of the first DEFAULT constraint among that
 * statement's children. The constructors only pass the AST node or stub on to the parent class.
 */
package com.intellij.sql.dialects.mysql.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.sql.psi.SqlConstraintDefinition;
import com.intellij.sql.psi.SqlDeclareStatement;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlVariableDefinition;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlVariableDefinitionImpl;
import com.intellij.sql.psi.stubs.SqlTypedDefinitionStub;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MysqlVariableDefinitionImpl extends SqlVariableDefinitionImpl {
  public MysqlVariableDefinitionImpl(@NotNull ASTNode node) {
    super(node);
  }

  public MysqlVariableDefinitionImpl(@NotNull SqlTypedDefinitionStub<SqlVariableDefinition> stub) {
    super(stub);
  }

  @Override
  public @Nullable SqlExpression getInitializer() {
    PsiElement parent = getParent();
    // Without an enclosing declare statement there is no DEFAULT clause to read, so the result is
    // null.
    if (!(parent instanceof SqlDeclareStatement)) return null;
    // The search covers the statement's children, so every variable in one declare statement
    // resolves to the same DEFAULT, and only the first one found counts.
    SqlConstraintDefinition constraint =
      SqlImplUtil.sqlChildren(parent).filter(SqlConstraintDefinition.class).filter(c -> c.getConstraintType() == SqlConstraintDefinition.Type.DEFAULT)
        .first();
    return constraint != null ? (SqlExpression)constraint.getConstraintParameter(SqlConstraintDefinition.EXPRESSION) : null;
  }
}
