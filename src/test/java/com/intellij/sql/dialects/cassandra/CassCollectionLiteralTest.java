/*
 * Tests how Cassandra collection literals work out the SQL type expected of them from where they
 * sit in the tree: as the value of an UPDATE SET assignment, as a value in an INSERT row, or with
 * no usable place at all. Each test hangs a small tree under a Dml stub whose target table has
 * columns id and tags, then calls getExpectedSqlType on the literal. The shared Type constants are
 * compared by identity, so the literal must return these exact objects. One test also checks
 * whether processDeclarations continues outward depending on the lastParent it is given.
 */
package com.intellij.sql.dialects.cassandra;

import com.intellij.database.model.DataType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.cassandra.psi.CassArrayLiteral;
import com.intellij.sql.dialects.cassandra.psi.CassCollectionLiteral;
import com.intellij.sql.dialects.cassandra.psi.CassSetOrMapLiteral;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlExpressionList;
import com.intellij.sql.psi.SqlParametrizedType;
import com.intellij.sql.psi.SqlParenthesizedExpression;
import com.intellij.sql.psi.SqlSetAssignment;
import com.intellij.sql.psi.SqlSetClause;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.impl.SqlClauseImpl;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;
import com.intellij.sql.psi.impl.SqlDmlInstructionImpl;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CassCollectionLiteralTest {
  /**
   * Element type shared by every literal node in these tests.
   */
  private static final IElementType LITERAL = new IElementType("LITERAL", null);

  /**
   * Minimal parametrized type: getTypeParameter indexes straight into params, so a type built
   * without parameters throws for any index, and getDataType builds a new DataType from spec on
   * each call.
   */
  record Type(Category category, String spec, SqlType... params) implements SqlParametrizedType {
    @Override public Category getCategory() { return category; }
    @Override public DataType getDataType() { return new DataType(spec, spec, false); }
    @Override public int getTypeParametersCount() { return params.length; }
    @Override public SqlType getTypeParameter(int i) { return params[i]; }
  }

  /**
   * TEXT sits inside SET, which sits inside FROZEN. A literal should look through FROZEN to SET,
   * and a set element should take SET's parameter, TEXT.
   */
  private static final Type TEXT = new Type(SqlType.Category.STRING, "text");
  private static final Type SET = new Type(SqlType.Category.SETOF, "set<text>", TEXT);
  private static final Type FROZEN = new Type(SqlType.Category.SETOF, "frozen<set<text>>", SET);

  /** A table with the columns id int and tags frozen<set<text>>. */
  static class Dml extends SqlDmlInstructionImpl {
    Dml(ASTNode... children) {
      super(new IElementType("DML", null));
      for (ASTNode c : children) rawAddChildren(c);
    }

    @Override
    public SqlTableType getTargetType() {
      List<String> names = List.of("id", "tags");
      return new SqlTableType() {
        @Override public Category getCategory() { return Category.TABLE; }
        @Override public int getColumnCount() { return names.size(); }
        @Override public String getColumnName(int i) { return names.get(i); }
        @Override public SqlType getColumnType(int i) { return i == 0 ? new Type(Category.INTEGER, "int") : FROZEN; }
      };
    }
  }

  /**
   * Expression stub whose name is its text, so a REF node wrapping the identifier tags has the
   * name tags.
   */
  static class Node extends SqlCompositeElementImpl implements SqlExpression {
    Node(String name, ASTNode... children) {
      super(new IElementType(name, null));
      for (ASTNode c : children) rawAddChildren(c);
    }

    @Override public String getName() { return getText(); }
  }

  static class SetClause extends SqlClauseImpl implements SqlSetClause {
    SetClause(ASTNode assignment) { super(new IElementType("SET", null)); rawAddChildren(assignment); }
  }

  /**
   * Children are added as column, '=', value, and getLValue and getRValue read the first and last
   * child, so the value must be added last.
   */
  static class Assignment extends SqlCompositeElementImpl implements SqlSetAssignment {
    Assignment(Node column, CassCollectionLiteral value) {
      super(new IElementType("ASSIGNMENT", null));
      rawAddChildren(column);
      rawAddChildren(new LeafPsiElement(SqlTokens.SQL_OP_EQ, "="));
      rawAddChildren(value);
    }

    @Override public SqlExpression getLValue() { return (SqlExpression)getFirstChild(); }
    @Override public SqlExpression getRValue() { return (SqlExpression)getLastChild(); }
  }

  /**
   * Parenthesized row whose getExpressionList keeps only SqlExpression children, so parentheses
   * and commas do not count toward a value's index.
   */
  static class Row extends SqlCompositeElementImpl implements SqlParenthesizedExpression, SqlExpressionList {
    Row(ASTNode... children) {
      super(new IElementType("ROW", null));
      for (ASTNode c : children) rawAddChildren(c);
    }

    @Override
    public List<SqlExpression> getExpressionList() {
      return Arrays.stream(getChildren()).filter(SqlExpression.class::isInstance).map(SqlExpression.class::cast).toList();
    }
  }

  /**
   * Adds the children in order and returns the same literal with its own static type, so tests can
   * chain construction.
   */
  private static <T extends CassCollectionLiteral> T literal(T literal, ASTNode... children) {
    for (ASTNode c : children) literal.rawAddChildren(c);
    return literal;
  }

  @Test
  void setLiteralOfAnUpdateTakesTheColumnTypeAndItsElementsTheParameter() {
    // An array literal nested inside the set literal, giving the set a typed element to check.
    CassArrayLiteral element = literal(new CassArrayLiteral(LITERAL), new LeafPsiElement(SqlTokens.SQL_STRING_TOKEN, "'a'"));
    CassSetOrMapLiteral set = literal(new CassSetOrMapLiteral(LITERAL), new LeafPsiElement(SqlTokens.SQL_LEFT_BRACE, "{"), element,
                                      new LeafPsiElement(SqlTokens.SQL_RIGHT_BRACE, "}"));
    // The Dml is kept only as the root of the tree; the set reaches its column by walking up
    // through Assignment and SetClause.
    new Dml(new SetClause(new Assignment(new Node("REF", new LeafPsiElement(SqlTokens.SQL_IDENT, "tags")), set)));

    assertSame(SET, set.getExpectedSqlType(), "frozen<...> is unwrapped");
    assertSame(TEXT, element.getExpectedSqlType(), "a set element has the set's parameter type");
    // The processor accepts every element, so the result depends only on the lastParent argument.
    assertFalse(set.processDeclarations((e, s) -> true, ResolveState.initial(), null, element), "names inside stay inside");
    assertTrue(set.processDeclarations((e, s) -> true, ResolveState.initial(), null, set), "a place outside goes on outward");
  }

  @Test
  void valueOfAnInsertRowTakesTheTypeOfTheColumnAtItsIndex() {
    // The string token stands for an empty set; the type comes from the literal's position, not
    // its contents.
    CassSetOrMapLiteral set = literal(new CassSetOrMapLiteral(LITERAL), new LeafPsiElement(SqlTokens.SQL_STRING_TOKEN, "{}"));
    // For the row (1, {}) the set is the second expression, so it takes column 1, tags, whose
    // FROZEN type unwraps to SET.
    new Dml(new Row(new LeafPsiElement(SqlTokens.SQL_LEFT_PAREN, "("), new Node("ID", new LeafPsiElement(SqlTokens.SQL_INTEGER_TOKEN, "1")),
                    new LeafPsiElement(SqlTokens.SQL_COMMA, ","), set, new LeafPsiElement(SqlTokens.SQL_RIGHT_PAREN, ")")));
    assertSame(SET, set.getExpectedSqlType());
  }

  @Test
  void unknownColumnOrPlaceGivesUnknownType() {
    CassSetOrMapLiteral set = literal(new CassSetOrMapLiteral(LITERAL), new LeafPsiElement(SqlTokens.SQL_STRING_TOKEN, "{}"));
    // The column name nope is not in the target table.
    new Dml(new SetClause(new Assignment(new Node("REF", new LeafPsiElement(SqlTokens.SQL_IDENT, "nope")), set)));
    assertSame(SqlType.UNKNOWN, set.getExpectedSqlType());
    assertSame(SqlType.UNKNOWN, literal(new CassSetOrMapLiteral(LITERAL)).getExpectedSqlType(), "no parent");
  }
}
