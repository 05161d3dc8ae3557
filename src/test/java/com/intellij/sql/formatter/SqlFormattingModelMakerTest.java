/*
 * Builds small SQL trees by hand and checks the block tree that SqlFormattingModelMaker makes from
 * them: which blocks appear, their roles, and the wraps, alignments, indents and spacings set on
 * them. Each test goes through build, which hands the file text, the file, the settings and a
 * formatting mode to a new maker and builds from the file node. Most tests then step down through
 * query to the block under the batch. Settings vary only through QUERY_IN_ONE_STRING, and the mode
 * switches between REFORMAT and ADJUST_INDENT. The dump test sets a static flag on the maker's
 * companion, so its steps must run in the order shown.
 */
package com.intellij.sql.formatter;

import com.intellij.formatting.FormattingMode;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.formatter.model.BlockRole;
import com.intellij.sql.formatter.model.NodeWalker;
import com.intellij.sql.formatter.model.SqlBatchBlock;
import com.intellij.sql.formatter.model.SqlBlock;
import com.intellij.sql.formatter.model.SqlColumnNullabilityBlock;
import com.intellij.sql.formatter.model.SqlColumnTypeBlock;
import com.intellij.sql.formatter.model.SqlComma;
import com.intellij.sql.formatter.model.SqlCortegeBlock;
import com.intellij.sql.formatter.model.SqlFlowBlock;
import com.intellij.sql.formatter.model.SqlFormattingModelMaker;
import com.intellij.sql.formatter.model.SqlLineComment;
import com.intellij.sql.formatter.model.SqlQueryBlock;
import com.intellij.sql.formatter.model.SqlRootBlock;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.sql.formatter.SqlFormattingModelBuilderTest.*;
import static org.junit.jupiter.api.Assertions.*;

/** The second formatter generation: a block tree built over a small SQL tree. */
class SqlFormattingModelMakerTest {
  /**
   * Wraps the identifier in a column reference node, so the select list and the condition hold
   * column references rather than bare identifiers.
   */
  private static ASTNode column(String name) {
    return node(SqlCompositeElementTypes.SQL_COLUMN_REFERENCE, leaf(SqlTokens.SQL_IDENT, name));
  }

  /** select a, [comment] b from t where x = 1 */
  private static File selectFile(ASTNode... afterComma) {
    // The condition is the binary expression x = 1 with a space on each side of the operator; any
    // nodes given here are passed on to selectWhere unchanged.
    return selectWhere(node(SqlCompositeElementTypes.SQL_BINARY_EXPRESSION, column("x"), new Space(), leaf(SqlTokens.SQL_OP_EQ, "="),
                            new Space(), leaf(SqlTokens.SQL_INTEGER_TOKEN, "1")), afterComma);
  }

  private static File selectWhere(ASTNode condition, ASTNode... afterComma) {
    // The select clause starts as select, a space, a and a comma; the extra nodes, then a space
    // and b, are appended below, so with no extras the text reads select a, b from t where
    // followed by the condition.
    SqlCompositeElementImpl select = node(SqlCompositeElementTypes.SQL_SELECT_CLAUSE,
      leaf(SqlCommonKeywords.SQL_SELECT, "select"), new Space(), column("a"), leaf(SqlTokens.SQL_COMMA, ","));
    // Extra nodes land between the comma and b: the comment test passes a space, -- c and a
    // newline, giving select a, -- c with b on the next line, which makes the comment the fourth
    // block of the SELECT section.
    for (ASTNode n : afterComma) select.rawAddChildren(n);
    select.rawAddChildren(new Space());
    select.rawAddChildren(column("b"));
    File file = new File();
    // FROM and WHERE sit inside a table expression next to the select clause, yet the query block
    // is expected to show all three clauses as sibling sections.
    file.rawAddChildren(node(SqlCompositeElementTypes.SQL_SELECT_STATEMENT, node(SqlCompositeElementTypes.SQL_QUERY_EXPRESSION,
      select, new Space(),
      node(SqlCompositeElementTypes.SQL_TABLE_EXPRESSION,
        node(SqlCompositeElementTypes.SQL_FROM_CLAUSE, leaf(SqlCommonKeywords.SQL_FROM, "from"), new Space(),
          node(SqlCompositeElementTypes.SQL_TABLE_REFERENCE, leaf(SqlTokens.SQL_IDENT, "t"))),
        new Space(),
        node(SqlCompositeElementTypes.SQL_WHERE_CLAUSE, leaf(SqlCommonKeywords.SQL_WHERE, "where"), new Space(), condition)))));
    return file;
  }

  private static SqlRootBlock build(File file, CodeStyleSettings settings, FormattingMode mode) {
    // The maker receives the file text as well as the tree, and the root block is built from the
    // file node.
    return new SqlFormattingModelMaker(file.getText(), file, settings, mode).buildModel(file.getNode());
  }

  private static SqlBlock query(SqlRootBlock root) {
    // The root's first block must be the batch, and the batch's first block is the block of the
    // single statement.
    SqlBlock batch = root.getSubBlocks().get(0);
    assertInstanceOf(SqlBatchBlock.class, batch);
    return batch.getSubBlocks().get(0);
  }

  @Test
  void queryIsSplitIntoSectionsThatBreakTogetherWithTheListUnderTheKeyword() {
    SqlBlock query = query(build(selectFile(), new CodeStyleSettings(), FormattingMode.REFORMAT));
    assertInstanceOf(SqlQueryBlock.class, query);
    List<SqlBlock> sections = query.getSubBlocks();
    // One section for each clause: SELECT, FROM and WHERE.
    assertEquals(3, sections.size());
    assertInstanceOf(SqlQueryBlock.SelectSection.class, sections.get(0));
    assertInstanceOf(SqlQueryBlock.FromSection.class, sections.get(1));
    assertInstanceOf(SqlQueryBlock.WhereSection.class, sections.get(2));
    assertEquals(SqlFlowBlock.Shape.EXPAND, query.getShape(), "a top-level query is not collapsed by default");
    assertNull(sections.get(0).getWrap(), "the first section stays where the query starts");
    assertEquals(WrapType.ALWAYS, sections.get(1).getWrap().getType());
    assertSame(sections.get(1).getWrap(), sections.get(2).getWrap(), "later sections share one wrap");
    assertSame(sections.get(0).getAlignment(), sections.get(2).getAlignment(), "section keywords line up");
    assertEquals(1, query.getSpacing(sections.get(0), sections.get(1)).getMinSpaces());

    // The SELECT section holds the keyword as PREFIX, a, the comma as DELIMITER, then b.
    List<SqlBlock> items = sections.get(0).getSubBlocks();
    assertEquals(List.of(BlockRole.PREFIX, BlockRole.ELEMENT, BlockRole.DELIMITER, BlockRole.ELEMENT),
                 items.stream().map(SqlBlock::getRole).toList());
    SqlBlock a = items.get(1), comma = items.get(2), b = items.get(3);
    assertInstanceOf(SqlComma.class, comma);
    assertNull(a.getWrap(), "the first element stays after SELECT");
    assertEquals(WrapType.ALWAYS, b.getWrap().getType(), "two elements are chopped down");
    assertEquals(Indent.Type.SPACES, b.getIndent().getType());
    // Worked out: select has 6 letters, and the space after it makes 7, so b starts directly under
    // a.
    assertEquals(7, b.getIndent().getSpaces(), "SELECT and one space");
    assertSame(a.getAlignment(), b.getAlignment());
    // The comma follows a directly, so a line break can come only after the comma.
    Spacing beforeComma = sections.get(0).getSpacing(a, comma);
    assertEquals(0, beforeComma.getMaxSpaces(), "a comma at the end of the line sticks to its element");
  }

  @Test
  void shortQueryCollapsesWhenQueriesMayBeKeptOnOneLine() {
    CodeStyleSettings settings = new CodeStyleSettings();
    // Only QUERY_IN_ONE_STRING differs from the defaults; with the value 3, this query takes the
    // collapsed shape.
    settings.getCustomSettings(SqlCodeStyleSettings.class).QUERY_IN_ONE_STRING = 3;
    SqlBlock query = query(build(selectFile(), settings, FormattingMode.REFORMAT));
    assertEquals(SqlFlowBlock.Shape.COLLAPSE, query.getShape());
    List<SqlBlock> sections = query.getSubBlocks();
    assertEquals(WrapType.CHOP_DOWN_IF_LONG, sections.get(1).getWrap().getType());
    // No line feed is required between the SELECT and FROM sections, and existing ones are not
    // kept, so the query may be joined into one line.
    Spacing spacing = query.getSpacing(sections.get(0), sections.get(1));
    assertEquals(0, spacing.getMinLineFeeds());
    assertFalse(spacing.shouldKeepLineFeeds());
    // Block 3 of the SELECT section is b, as in the first test.
    assertEquals(WrapType.CHOP_DOWN_IF_LONG, sections.get(0).getSubBlocks().get(3).getWrap().getType(),
                 "the list of a query that may stay on one line is chopped down only when long");
  }

  @Test
  void lineCommentIsFollowedByALineBreakAndExpandsItsList() {
    CodeStyleSettings settings = new CodeStyleSettings();
    settings.getCustomSettings(SqlCodeStyleSettings.class).QUERY_IN_ONE_STRING = 3;
    // The extra nodes put a line comment and a newline after the comma, so the SELECT section
    // holds prefix, a, comma, comment and b.
    SqlBlock query = query(build(selectFile(new Space(), leaf(SqlTokens.SQL_LINE_COMMENT, "-- c"), leaf(SqlTokens.SQL_WHITE_SPACE, "\n")), settings,
                                 FormattingMode.REFORMAT));
    SqlBlock select = query.getSubBlocks().get(0);
    SqlBlock comment = select.getSubBlocks().get(3);
    assertInstanceOf(SqlLineComment.class, comment);
    // At least one line feed after the comment keeps b off the comment's line; on that line, b
    // would become part of the comment.
    assertEquals(1, select.getSpacing(comment, select.getSubBlocks().get(4)).getMinLineFeeds());
    assertEquals(SqlFlowBlock.Shape.EXPAND, query.getShape(), "a comment inside keeps the query from one line");
  }

  @Test
  void outsideReformattingBlocksAreBuiltButNotLaidOut() {
    // Sets the static flag on the maker's companion; the build below is then expected to leave a
    // text dump of its model, which the next line reads back.
    SqlFormattingModelMaker.Companion.setHoldLastModelDump(true);
    // In ADJUST_INDENT mode the same three sections are built, but the FROM section gets no wrap,
    // unlike in REFORMAT.
    SqlBlock query = query(build(selectFile(), new CodeStyleSettings(), FormattingMode.ADJUST_INDENT));
    String dump = SqlFormattingModelMaker.Companion.getTheLastModelDump();
    assertNotNull(dump);
    assertTrue(dump.contains("SelectSection"), dump);
    assertEquals(3, query.getSubBlocks().size());
    assertNull(query.getSubBlocks().get(1).getWrap());
    // A second build after the dump was read must leave getTheLastModelDump null.
    build(selectFile(), new CodeStyleSettings(), FormattingMode.REFORMAT);
    assertNull(SqlFormattingModelMaker.Companion.getTheLastModelDump(), "the dump is taken once");
  }

  private static ASTNode columnDefinition(String name, String type, ASTNode... constraints) {
    // A column definition is the name, a space and the type, then a space and each constraint in
    // turn, for example a int not null.
    SqlCompositeElementImpl column = node(SqlCompositeElementTypes.SQL_COLUMN_DEFINITION,
      node(SqlCompositeElementTypes.SQL_IDENTIFIER, leaf(SqlTokens.SQL_IDENT, name)), new Space(),
      node(SqlCompositeElementTypes.SQL_TYPE_ELEMENT, leaf(SqlTokens.SQL_IDENT, type)));
    for (ASTNode c : constraints) {
      column.rawAddChildren(new Space());
      column.rawAddChildren(c);
    }
    return column;
  }

  /** create table t (a int not null, bb text default 'x' null[)] */
  private static SqlBlock createTable(boolean closed) {
    File file = new File();
    // TABLE, NULL and DEFAULT are keyword token types created on the spot. With closed, the text
    // is create table t (a int not null, bb text default 'x' null); without it, the final
    // parenthesis is missing.
    SqlCompositeElementImpl statement = node(SqlCompositeElementTypes.SQL_CREATE_TABLE_STATEMENT,
      leaf(SqlCommonKeywords.SQL_CREATE, "create"), new Space(), leaf(new SqlKeywordTokenType("TABLE"), "table"), new Space(),
      node(SqlCompositeElementTypes.SQL_TABLE_REFERENCE, leaf(SqlTokens.SQL_IDENT, "t")), new Space(), leaf(SqlTokens.SQL_LEFT_PAREN, "("),
      columnDefinition("a", "int", node(SqlCompositeElementTypes.SQL_NOT_NULL_CONSTRAINT_DEFINITION,
        leaf(SqlCommonKeywords.SQL_NOT, "not"), new Space(), leaf(new SqlKeywordTokenType("NULL"), "null"))),
      leaf(SqlTokens.SQL_COMMA, ","), new Space(),
      columnDefinition("bb", "text",
        node(SqlCompositeElementTypes.SQL_DEFAULT_CONSTRAINT_DEFINITION, leaf(new SqlKeywordTokenType("DEFAULT"), "default"), new Space(),
          leaf(SqlTokens.SQL_STRING_TOKEN, "'x'")),
        node(SqlCompositeElementTypes.SQL_NULLABLE_CONSTRAINT_DEFINITION, leaf(new SqlKeywordTokenType("NULL"), "null"))));
    if (closed) statement.rawAddChildren(leaf(SqlTokens.SQL_RIGHT_PAREN, ")"));
    file.rawAddChildren(statement);
    // Steps from the root to the batch, then to the statement's block.
    return build(file, new CodeStyleSettings(), FormattingMode.REFORMAT).getSubBlocks().get(0).getSubBlocks().get(0);
  }

  @Test
  void createTableChopsDownColumnsAndLinesUpTheirTypesAndNullabilities() {
    SqlBlock table = createTable(true);
    List<SqlBlock> parts = table.getSubBlocks();
    assertEquals(2, parts.size(), "the header and the column list");
    SqlBlock columns = parts.get(1);
    // With the closing parenthesis present, the list counts as complete; the next test drops the
    // parenthesis.
    assertFalse(columns.incomplete());
    List<SqlBlock> items = columns.getSubBlocks();
    // The opening parenthesis is the PREFIX and the closing one the SUFFIX around a, the comma and
    // bb.
    assertEquals(List.of(BlockRole.PREFIX, BlockRole.ELEMENT, BlockRole.DELIMITER, BlockRole.ELEMENT, BlockRole.SUFFIX),
                 items.stream().map(SqlBlock::getRole).toList());
    SqlBlock a = items.get(1), bb = items.get(3);
    assertEquals(WrapType.ALWAYS, a.getWrap().getType(), "each column on a line of its own");
    assertSame(a.getWrap(), bb.getWrap());
    assertEquals(WrapType.ALWAYS, items.get(4).getWrap().getType(), "the closing parenthesis too");
    // In each column, block 0 is the name and block 1 the type.
    SqlBlock typeA = a.getSubBlocks().get(1), typeB = bb.getSubBlocks().get(1);
    assertInstanceOf(SqlColumnTypeBlock.class, typeA);
    assertNotNull(typeA.getAlignment());
    assertSame(typeA.getAlignment(), typeB.getAlignment(), "the types line up");
    // The nullability is at index 2 for a (name, type, not null) but at index 3 for bb (name,
    // type, default 'x', null), because the default constraint comes first; the two blocks still
    // share one alignment.
    SqlBlock nullA = a.getSubBlocks().get(2), nullB = bb.getSubBlocks().get(3);
    assertInstanceOf(SqlColumnNullabilityBlock.class, nullA);
    assertInstanceOf(SqlColumnNullabilityBlock.class, nullB);
    assertSame(nullA.getAlignment(), nullB.getAlignment(), "the nullabilities line up");
    assertNotSame(typeA.getAlignment(), nullA.getAlignment());
  }

  @Test
  void columnListWithoutItsClosingParenthesisIsIncomplete() {
    assertTrue(createTable(false).getSubBlocks().get(1).incomplete());
  }

  @Test
  void nullCheckStaysOnOneLineAndAListInParenthesesIsACortege() {
    // The condition x is null: a column, IS, and a special literal holding NULL.
    ASTNode nullCheck = node(SqlCompositeElementTypes.SQL_BINARY_EXPRESSION, column("x"), new Space(), leaf(SqlCommonKeywords.SQL_IS, "is"),
                             new Space(), node(SqlCompositeElementTypes.SQL_SPECIAL_LITERAL, leaf(new SqlKeywordTokenType("NULL"), "null")));
    // Block 2 of the query is the WHERE section, and its second block holds the condition.
    SqlBlock check = query(build(selectWhere(nullCheck), new CodeStyleSettings(), FormattingMode.REFORMAT)).getSubBlocks().get(2)
      .getSubBlocks().get(1);
    List<SqlBlock> parts = check.getSubBlocks();
    assertEquals(List.of(BlockRole.NOTHING, BlockRole.AMENDMENT), parts.stream().map(SqlBlock::getRole).toList(), "x, then IS NULL");
    // At least one space and no kept line feeds keep IS NULL on the same line as x.
    Spacing spacing = check.getSpacing(parts.get(0), parts.get(1));
    assertEquals(1, spacing.getMinSpaces());
    assertFalse(spacing.shouldKeepLineFeeds());

    // The whole condition is the parenthesized list (1, 2), so the condition block itself is
    // expected to be the cortege.
    ASTNode tuple = node(SqlCompositeElementTypes.SQL_PARENTHESIZED_EXPRESSION, leaf(SqlTokens.SQL_LEFT_PAREN, "("),
                         leaf(SqlTokens.SQL_INTEGER_TOKEN, "1"), leaf(SqlTokens.SQL_COMMA, ","), new Space(), leaf(SqlTokens.SQL_INTEGER_TOKEN, "2"),
                         leaf(SqlTokens.SQL_RIGHT_PAREN, ")"));
    SqlBlock cortege = query(build(selectWhere(tuple), new CodeStyleSettings(), FormattingMode.REFORMAT)).getSubBlocks().get(2)
      .getSubBlocks().get(1);
    assertInstanceOf(SqlCortegeBlock.class, cortege);
    List<SqlBlock> items = cortege.getSubBlocks();
    assertEquals(List.of(BlockRole.PREFIX, BlockRole.ELEMENT, BlockRole.DELIMITER, BlockRole.ELEMENT, BlockRole.SUFFIX),
                 items.stream().map(SqlBlock::getRole).toList());
    assertNull(items.get(1).getWrap(), "the first element stays after the parenthesis");
    assertEquals(WrapType.NORMAL, items.get(3).getWrap().getType());
    // No space may follow the opening parenthesis.
    assertEquals(0, cortege.getSpacing(items.get(0), items.get(1)).getMaxSpaces());
  }

  @Test
  void anUnclosedParenthesisDoesNotReachIntoTheNextQuery() {
    File file = selectFile();
    // The broken statement has an opening parenthesis after the comma, select a,( b from t where x
    // = 1, and nothing closes it.
    File broken = selectFile(leaf(SqlTokens.SQL_LEFT_PAREN, "("));
    ASTNode first = broken.getFirstChildNode();
    // The new file holds the broken statement, a semicolon and an intact statement built by
    // selectFile.
    File both = new File();
    both.rawAddChildren(first);
    both.rawAddChildren(leaf(SqlTokens.SQL_SEMICOLON, ";"));
    both.rawAddChildren(file.getFirstChildNode());
    SqlBlock batch = build(both, new CodeStyleSettings(), FormattingMode.REFORMAT).getSubBlocks().get(0);
    // Batch block 2 is taken as the second statement, after the first statement and the semicolon;
    // its three sections show that the open parenthesis did not absorb it.
    assertEquals(3, batch.getSubBlocks().get(2).getSubBlocks().size(), "select, from and where of the second query");
  }

  @Test
  void walkerRefusesToGoPastTheEndOfItsNodes() {
    SqlBlock query = query(build(selectFile(), new CodeStyleSettings(), FormattingMode.REFORMAT));
    // A walker given an empty list of nodes and an empty map has no current node to process.
    NodeWalker walker = new NodeWalker((SqlFlowBlock)query, List.of(), java.util.Map.of());
    IllegalStateException e = assertThrows(IllegalStateException.class, walker::processCurrent);
    assertEquals("The end of list is reached", e.getMessage());
  }
}
