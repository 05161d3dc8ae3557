/*
 * Tests the MariaDB parser definition and its base class against PSI trees built by hand with
 * rawAddChildren and small stub element classes. The tests check the file node type, the classes
 * that createComposite and createElement return, how a declared variable finds its default value,
 * how spacing between pairs of tokens is classified, and how a Postgres routine body is located.
 * Each test creates its own definition and tree, so the only shared state is the EXPR element
 * type.
 */
package com.intellij.sql.dialects;

import com.intellij.lang.ParserDefinition.SpaceRequirements;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.base.SqlParserDefinitionBase;
import com.intellij.sql.dialects.mariadb.MariaParserDefinition;
import com.intellij.sql.dialects.mysql.MysqlElementTypes;
import com.intellij.sql.dialects.mysql.psi.MysqlShowStatementImpl;
import com.intellij.sql.dialects.mysql.psi.MysqlVariableDefinitionImpl;
import com.intellij.sql.dialects.postgres.PostgresElementTypes;
import com.intellij.sql.dialects.postgres.psi.PgPsiUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlConstraintDefinition;
import com.intellij.sql.psi.SqlDeclareStatement;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlNameElement;
import com.intellij.sql.psi.SqlRoutineDefinition;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;
import com.intellij.sql.psi.impl.SqlCreateTableLikeStatementImpl;
import com.intellij.sql.psi.impl.SqlStatementImpl;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SqlParserDefinitionsTest {
  /**
   * Element type shared by every Expr stub, created with a null language.
   */
  private static final IElementType EXPR = new IElementType("EXPR", null);

  /**
   * Stub DECLARE statement, used as the parent in which a variable definition looks for a DEFAULT
   * constraint among its siblings.
   */
  static class Declare extends SqlStatementImpl implements SqlDeclareStatement {
    Declare() { super(new IElementType("DECLARE", null)); }
  }

  static class Expr extends SqlCompositeElementImpl implements SqlExpression {
    Expr() { super(EXPR); }
  }

  /**
   * Stub constraint that returns its own expr for the EXPRESSION key, whatever its type, and null
   * for any other key.
   */
  static class Constraint extends SqlCompositeElementImpl implements SqlConstraintDefinition {
    final Type type;
    /**
     * Each constraint owns a separate Expr, so assertSame can tell which constraint supplied an
     * initializer.
     */
    final Expr expr = new Expr();

    Constraint(Type type) { super(new IElementType("CONSTRAINT", null)); this.type = type; }
    public Type getConstraintType() { return type; }
    public PsiElement getConstraintParameter(String key) { return EXPRESSION.equals(key) ? expr : null; }
  }

  @Test
  void mariaDbNodesGetTheClassesTheMysqlFactoryRegisters() {
    MariaParserDefinition definition = new MariaParserDefinition();
    // The MariaDB definition has its own file node type but builds MySQL's PSI classes and keeps
    // MySQL line comments as comments.
    assertSame(MysqlElementTypes.MARIADB_SQL_FILE, definition.getFileNodeType());
    assertInstanceOf(MysqlShowStatementImpl.class, definition.createComposite(MysqlElementTypes.MYSQL_SHOW_STATEMENT));
    assertInstanceOf(SqlCreateTableLikeStatementImpl.class, definition.createComposite(SqlCompositeElementTypes.SQL_CREATE_TABLE_STATEMENT));
    assertTrue(definition.getCommentTokens().contains(SqlTokens.MYSQL_LINE_COMMENT));
  }

  @Test
  void declaredVariablesTakeTheDefaultOfTheirDeclareStatement() {
    MariaParserDefinition definition = new MariaParserDefinition();
    Declare declare = new Declare();
    CompositeElement variableNode = definition.createComposite(SqlCompositeElementTypes.SQL_VARIABLE_DEFINITION);
    Constraint notNull = new Constraint(SqlConstraintDefinition.Type.NOT_NULL);
    Constraint byDefault = new Constraint(SqlConstraintDefinition.Type.DEFAULT);
    // Both constraints answer EXPRESSION with their own expression, and NOT_NULL comes first, so
    // the check below shows that the initializer is chosen by the DEFAULT type rather than by
    // position.
    declare.rawAddChildren(variableNode);
    declare.rawAddChildren(notNull);
    declare.rawAddChildren(byDefault);
    MysqlVariableDefinitionImpl variable = assertInstanceOf(MysqlVariableDefinitionImpl.class, definition.createElement(variableNode));
    assertSame(byDefault.expr, variable.getInitializer());

    // A DECLARE with only a NOT_NULL constraint yields a null initializer.
    Declare withoutDefault = new Declare();
    CompositeElement other = definition.createComposite(SqlCompositeElementTypes.SQL_VARIABLE_DEFINITION);
    withoutDefault.rawAddChildren(other);
    withoutDefault.rawAddChildren(new Constraint(SqlConstraintDefinition.Type.NOT_NULL));
    assertNull(((MysqlVariableDefinitionImpl)definition.createElement(other)).getInitializer());

    // A DEFAULT sibling under a statement that is not a SqlDeclareStatement is ignored, so the
    // initializer stays null.
    SqlStatementImpl notDeclare = new SqlStatementImpl(new IElementType("SELECT", null));
    CompositeElement loose = definition.createComposite(SqlCompositeElementTypes.SQL_VARIABLE_DEFINITION);
    notDeclare.rawAddChildren(loose);
    notDeclare.rawAddChildren(new Constraint(SqlConstraintDefinition.Type.DEFAULT));
    assertNull(((MysqlVariableDefinitionImpl)definition.createElement(loose)).getInitializer());
  }

  @Test
  void spacesBetweenTokens() {
    MariaParserDefinition definition = new MariaParserDefinition();
    LeafPsiElement comment = new LeafPsiElement(SqlTokens.SQL_LINE_COMMENT, "-- x");
    LeafPsiElement select = new LeafPsiElement(SqlTokens.SQL_KEYWORD_TOKEN, "select");
    LeafPsiElement name = new LeafPsiElement(SqlTokens.SQL_KEYWORD_TOKEN, "a");
    LeafPsiElement comma = new LeafPsiElement(SqlTokens.SQL_COMMA, ",");
    // A line comment runs to the end of its line, so the next token must start on a new line.
    assertEquals(SpaceRequirements.MUST_LINE_BREAK, definition.spaceExistenceTypeBetweenTokens(comment, select));
    // Two adjacent word tokens need a space between them, or they would read as one word.
    assertEquals(SpaceRequirements.MUST, definition.spaceExistenceTypeBetweenTokens(select, name));
    assertEquals(SpaceRequirements.MAY, definition.spaceExistenceTypeBetweenTokens(name, comma));
    // A null left token is accepted and gives MAY.
    assertEquals(SpaceRequirements.MAY, definition.spaceExistenceTypeBetweenTokens(null, comma));
  }

  @Test
  void theBaseDefinitionHasNoLexerOrParserOfItsOwn() {
    // The base definition throws UnsupportedOperationException from createLexer and createParser,
    // with null passed as the argument.
    SqlParserDefinitionBase base = new SqlParserDefinitionBase();
    assertThrows(UnsupportedOperationException.class, () -> base.createLexer(null));
    assertThrows(UnsupportedOperationException.class, () -> base.createParser(null));
  }

  /**
   * Routine stub with no name element; getPgBody is driven only by its children.
   */
  static class Routine extends SqlCompositeElementImpl implements SqlRoutineDefinition {
    Routine() { super(new IElementType("ROUTINE", null)); }
    public SqlNameElement getNameElement() { return null; }
  }

  @Test
  void aPostgresRoutineBodyIsTheFirstStatementOfItsCodeBlock() {
    Routine routine = new Routine();
    assertNull(PgPsiUtil.getPgBody(routine), "no code block");
    // A PG_LAZY_CODE_BLOCK_PARENT child with no block inside it still gives null.
    SqlCompositeElementImpl parent = new SqlCompositeElementImpl(PostgresElementTypes.PG_LAZY_CODE_BLOCK_PARENT);
    routine.rawAddChildren(parent);
    assertNull(PgPsiUtil.getPgBody(routine), "a code block holder with no block");
    SqlCompositeElementImpl block = new SqlCompositeElementImpl(PostgresElementTypes.PG_LAZY_CODE_BLOCK);
    parent.rawAddChildren(block);
    // The leading Expr is skipped because it is not a statement, and the later END is ignored, so
    // the body is BEGIN, the first statement in the block.
    block.rawAddChildren(new Expr());
    SqlStatementImpl first = new SqlStatementImpl(new IElementType("BEGIN", null));
    block.rawAddChildren(first);
    block.rawAddChildren(new SqlStatementImpl(new IElementType("END", null)));
    assertSame(first, PgPsiUtil.getPgBody(routine));
  }
}
