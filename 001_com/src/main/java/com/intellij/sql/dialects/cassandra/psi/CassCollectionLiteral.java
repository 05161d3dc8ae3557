/*
 * Works out the SQL type that a Cassandra collection literal is expected to hold from where it
 * sits in the tree, and uses that type to resolve names written directly inside it.
 * getExpectedSqlType looks at the parent, skipping one SqlSetAssignment if present, and picks a
 * case: inside another set/map or array literal it asks that literal for its own expected type and
 * takes a type parameter; inside parentheses it finds the column at the same VALUES position;
 * inside a SET clause it uses the assigned column. Column types are looked up by name, with
 * frozen<...> wrappers removed.
 */
package com.intellij.sql.dialects.cassandra.psi;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.SqlValuesParameterInfoHandler;
import com.intellij.sql.psi.SqlDmlInstruction;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlExpressionList;
import com.intellij.sql.psi.SqlParametrizedType;
import com.intellij.sql.psi.SqlParenthesizedExpression;
import com.intellij.sql.psi.SqlSetAssignment;
import com.intellij.sql.psi.SqlSetClause;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.impl.SqlDmlInstructionImpl;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlLiteralExpressionImpl;
import com.intellij.util.ObjectUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CassCollectionLiteral extends SqlLiteralExpressionImpl {

  public CassCollectionLiteral(@NotNull IElementType elementType) {
    super(elementType);
  }

  /**
   * Returning true lets resolution go on to outer scopes for places not directly inside this
   * literal; otherwise it returns false either way, so names inside the literal resolve only
   * against the columns of a table-typed expectation, or not at all.
   */
  @Override
  public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
    if (!isInsideLiteral(place)) return true;
    final SqlTableType tableType = ObjectUtils.tryCast(getExpectedSqlType(), SqlTableType.class);
    if (tableType == null) return false;

    SqlImplUtil.processDeclarationsInType(tableType, processor, state, place);

    return false;
  }

  /**
   * Only direct children count; a reference nested deeper, such as inside a child expression, is
   * treated as outside.
   */
  protected boolean isInsideLiteral(PsiElement place) {
    PsiElement firstParent = place.getParent();
    if (firstParent == this) return true; // inside literal
    return false;
  }

  /**
   * The assignment is remembered so nested cases can tell key from value. For example, with a
   * parent map literal expected as map<text, list<int>>, this literal as the right side of a key:
   * value pair gets list<int>.
   */
  @NotNull
  public SqlType getExpectedSqlType() {
    PsiElement parent = getParent();
    SqlSetAssignment assignment = null;
    if (parent instanceof SqlSetAssignment) {
      assignment = (SqlSetAssignment)parent;
      parent = assignment.getParent();
    }
    if (parent instanceof CassSetOrMapLiteral) {
      return getExpectedTypeInSetOrMapLiteral(((CassSetOrMapLiteral)parent), assignment);
    }
    // An array parent counts only when this literal is a bare element, not part of a pair.
    if (parent instanceof CassArrayLiteral && assignment == null) {
      return getExpectedTypeInArrayLiteral((CassArrayLiteral)parent);
    }
    if (parent instanceof SqlParenthesizedExpression) {
      return getExpectedTypeInParenExpr();
    }
    // A SET clause counts only when reached through an assignment, whose left side names the
    // column.
    if (parent instanceof SqlSetClause && assignment != null) {
      return getExpectedTypeInUpdStatement(assignment);
    }
    return SqlType.UNKNOWN;
  }

  @NotNull
  private SqlType getExpectedTypeInSetOrMapLiteral(@NotNull CassSetOrMapLiteral parent, @Nullable SqlSetAssignment assignment) {
    SqlType parentLiteralType = parent.getExpectedSqlType();
    if (parentLiteralType instanceof SqlParametrizedType && ((SqlParametrizedType)parentLiteralType).getTypeParametersCount() > 0) {
      final String typeName = parentLiteralType.getDataType().getSpecification();
      SqlParametrizedType parametrizedType = (SqlParametrizedType)parentLiteralType;
      if (StringUtil.startsWithIgnoreCase(typeName, "map<")) {
        if (assignment == null) {
          return parametrizedType.getTypeParameter(0);
        }
        else if (assignment.getLValue() == this) {
          return parametrizedType.getTypeParameter(0);
        }
        else if (assignment.getRValue() == this && parametrizedType.getTypeParametersCount() > 1) {
          return parametrizedType.getTypeParameter(1);
        }
      }
      else if (parentLiteralType.getCategory() == SqlType.Category.SETOF){
        return parametrizedType.getTypeParameter(0);
      }
    }
    else if (parentLiteralType instanceof SqlTableType && assignment != null) {
      final SqlTableType tableType = (SqlTableType)parentLiteralType;
      final String columnName = assignment.getLValue().getName();
      return columnName == null ? SqlType.UNKNOWN : getExpectedSqlType(tableType, columnName);
    }
    return SqlType.UNKNOWN;
  }

  @NotNull
  private SqlType getExpectedTypeInArrayLiteral(@NotNull CassArrayLiteral parent) {
    SqlType parentLiteralType = parent.getExpectedSqlType();
    if (parentLiteralType instanceof SqlParametrizedType && ((SqlParametrizedType)parentLiteralType).getTypeParametersCount() > 0) {
      final String typeName = parentLiteralType.getDataType().getSpecification();
      SqlParametrizedType parametrizedType = (SqlParametrizedType)parentLiteralType;
      if (parentLiteralType.getCategory() == SqlType.Category.ARRAY) {
        return parametrizedType.getTypeParameter(0);
      }
      else if (StringUtil.startsWithIgnoreCase(typeName, "tuple<")) {
        // Only SqlExpression children are counted, so separators and other tokens do not shift the
        // index.
        final List<SqlExpression> expressions = PsiTreeUtil.getChildrenOfTypeAsList(parent, SqlExpression.class);
        for (int i = 0; i < expressions.size(); i++) {
          if (expressions.get(i) == this) {
            if (i < parametrizedType.getTypeParametersCount()) {
              return parametrizedType.getTypeParameter(i);
            }
            else {
              return SqlType.UNKNOWN;
            }
          }
        }
      }
    }
    return SqlType.UNKNOWN;
  }


  @NotNull
  private SqlType getExpectedTypeInParenExpr() {
    // The enclosing DML statement supplies the target table whose columns are matched by position.
    SqlDmlInstructionImpl insert = PsiTreeUtil.getParentOfType(this, SqlDmlInstructionImpl.class);
    if (insert == null) return SqlType.UNKNOWN;
    SqlTableType tableType = insert.getTargetType();
    if (tableType == null) return SqlType.UNKNOWN;
    final String columnName = getExpectedTypeNameInParenExpr();
    return columnName == null ? SqlType.UNKNOWN : getExpectedSqlType(tableType, columnName);
  }

  @Nullable
  private String getExpectedTypeNameInParenExpr() {
    SqlExpressionList expressionList = SqlValuesParameterInfoHandler.findExpressions(this);
    if (expressionList == null) {
      return null;
    }
    int offset = getStartOffset();
    int index = SqlValuesParameterInfoHandler.getCurrentParameterIndex(expressionList, offset);
    SqlDmlInstruction dml = PsiTreeUtil.getParentOfType(this, SqlDmlInstruction.class, true);
    if (dml == null || index < 0) {
      return null;
    }
    SqlTableType tableType = dml.getTargetType();
    if (index >= tableType.getColumnCount()) {
      return null;
    }
    return tableType.getColumnName(index);
  }

  @NotNull
  private SqlType getExpectedTypeInUpdStatement(@NotNull SqlSetAssignment assignment) {
    SqlDmlInstructionImpl update = PsiTreeUtil.getParentOfType(this, SqlDmlInstructionImpl.class);
    if (update == null) return SqlType.UNKNOWN;
    SqlTableType tableType = update.getTargetType();
    final String columnName = assignment.getLValue().getName();
    return tableType == null || columnName == null ? SqlType.UNKNOWN : getExpectedSqlType(tableType, columnName);
  }

  @NotNull
  private static SqlType getExpectedSqlType(@NotNull SqlTableType parentType, @NotNull String columnName) {
    for (int i = 0; i < parentType.getColumnCount(); i++) {
      if (columnName.equals(parentType.getColumnName(i))) {
        return unwrapFrozenType(parentType.getColumnType(i));
      }
    }
    return SqlType.UNKNOWN;
  }

  @NotNull
  private static SqlType unwrapFrozenType(SqlType parentType) {
    if (!(parentType instanceof SqlParametrizedType)) {
      return parentType;
    }
    final String typeName = parentType.getDataType().getSpecification();
    if (!StringUtil.startsWithIgnoreCase(typeName, "frozen<")) {
      return parentType;
    }
    SqlParametrizedType parametrizedType = (SqlParametrizedType)parentType;
    if (parametrizedType.getTypeParametersCount() < 1) {
      return parentType;
    }
    return unwrapFrozenType(parametrizedType.getTypeParameter(0));
  }
}
