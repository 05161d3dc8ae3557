/*
 * Tests the block tree that SqlFormattingModelBuilder builds for hand-made PSI of SELECT, CASE and
 * UPDATE statements, checking which block classes appear and the wraps, alignments, indents and
 * spacings they carry. The selectFile and caseExpression helpers build fresh trees, so no test
 * shares nodes with another, and query returns the root's first sub-block, the statement's block.
 * Settings are either defaults, changed directly on SqlCodeStyleSettings, or passed through the
 * code style page. One test obtains the builder through the formatter language extension instead
 * of constructing it.
 */
package com.intellij.sql.formatter;

import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings;
import com.intellij.sql.formatter.settings.SqlCodeStyleSettingsProvider;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlLanguage;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SqlFormattingModelBuilderTest {
  static class File extends SqlCompositeElementImpl implements SqlFile {
    File() { super(new IElementType("FILE", null)); }
    public String getName() { return "a.sql"; }
  }

  /**
   * Single-space whitespace leaf; whitespace does not get a block of its own, which is why the
   * select clause below has four blocks.
   */
  static class Space extends LeafPsiElement implements PsiWhiteSpace {
    Space() { super(SqlTokens.SQL_WHITE_SPACE, " "); }
  }

  /**
   * Unlike node(), which builds a bare SqlCompositeElementImpl, this composite also implements
   * SqlExpression and is used for CASE.
   */
  static class Expression extends SqlCompositeElementImpl implements SqlExpression {
    Expression(IElementType type) { super(type); }
  }

  /**
   * Builds a composite of the given type and adds the children in order.
   */
  static SqlCompositeElementImpl node(IElementType type, ASTNode... children) {
    SqlCompositeElementImpl node = new SqlCompositeElementImpl(type);
    for (ASTNode c : children) node.rawAddChildren(c);
    return node;
  }

  static LeafPsiElement leaf(IElementType type, String text) {
    return new LeafPsiElement(type, text);
  }

  /** select a, b from t */
  private static File selectFile() {
    File file = new File();
    file.rawAddChildren(node(SqlCompositeElementTypes.SQL_SELECT_STATEMENT,
      node(SqlCompositeElementTypes.SQL_SELECT_CLAUSE, leaf(new SqlKeywordTokenType("SELECT"), "select"), new Space(),
           node(SqlCompositeElementTypes.SQL_COLUMN_REFERENCE, leaf(SqlTokens.SQL_IDENT, "a")), leaf(SqlTokens.SQL_COMMA, ","), new Space(),
           node(SqlCompositeElementTypes.SQL_COLUMN_REFERENCE, leaf(SqlTokens.SQL_IDENT, "b"))),
      new Space(),
      node(SqlCompositeElementTypes.SQL_FROM_CLAUSE, leaf(SqlCommonKeywords.SQL_FROM, "from"), new Space(),
           node(SqlCompositeElementTypes.SQL_TABLE_REFERENCE, leaf(SqlTokens.SQL_IDENT, "t")))));
    return file;
  }

  /**
   * Builds the whole model and returns the block of the first statement, the root's first
   * sub-block.
   */
  private static Block query(File file, CodeStyleSettings settings) {
    Block root = new SqlFormattingModelBuilder().createModel(file, settings).getRootBlock();
    return root.getSubBlocks().get(0);
  }

  @Test
  void selectItemsWrapUnderTheClauseAndClausesStartNewLines() {
    // With default settings the query may not collapse onto one line.
    Block query = query(selectFile(), new CodeStyleSettings());
    assertInstanceOf(SqlBlockQuery.class, query);
    List<Block> clauses = query.getSubBlocks();
    assertInstanceOf(SqlBlockSelect.class, clauses.get(0));
    assertInstanceOf(SqlBlockFrom.class, clauses.get(1));
    assertEquals(1, query.getSpacing(clauses.get(0), clauses.get(1)).getMinLineFeeds(), "a query that may not collapse puts FROM on a new line");

    List<Block> items = clauses.get(0).getSubBlocks();
    assertEquals(4, items.size(), "select, a, comma, b");
    Block a = items.get(1), comma = items.get(2), b = items.get(3);
    assertNull(items.get(0).getWrap(), "the clause keyword does not wrap");
    assertEquals(WrapType.ALWAYS, a.getWrap().getType());
    assertSame(a.getWrap(), b.getWrap(), "one wrap for the whole section");
    assertSame(a.getAlignment(), b.getAlignment(), "the items line up");
    assertEquals(Indent.Type.SPACES, a.getIndent().getType());
    assertEquals(7, a.getIndent().getSpaces(), "SELECT (6) plus the comma's length");
    // Spacing between item a and the comma after it.
    Spacing beforeComma = clauses.get(0).getSpacing(a, comma);
    assertEquals(0, beforeComma.getMinSpaces(), "comma at the end of the line sticks to its item");
    assertEquals(0, beforeComma.getMaxSpaces());
  }

  @Test
  void collapsibleQueryKeepsClausesOnOneLine() {
    CodeStyleSettings settings = new CodeStyleSettings();
    // With QUERY_IN_ONE_STRING set to 3 the query may collapse, so FROM follows SELECT after
    // exactly one space and existing line feeds are not kept.
    settings.getCustomSettings(SqlCodeStyleSettings.class).QUERY_IN_ONE_STRING = 3;
    Block query = query(selectFile(), settings);
    List<Block> clauses = query.getSubBlocks();
    Spacing spacing = query.getSpacing(clauses.get(0), clauses.get(1));
    assertEquals(0, spacing.getMinLineFeeds());
    assertEquals(1, spacing.getMinSpaces());
    assertFalse(spacing.shouldKeepLineFeeds());
  }

  @Test
  void aValueSetOnTheCodeStylePageChangesTheBlocks() throws Exception {
    CodeStyleSettings shown = new CodeStyleSettings();
    shown.getCustomSettings(SqlCodeStyleSettings.class).QUERY_IN_ONE_STRING = 3;
    // Finds the SQL provider among all registered code style providers, and throws if none is
    // registered.
    CodeStyleSettingsProvider provider = new ExtensionPointName<CodeStyleSettingsProvider>("com.intellij.codeStyleSettingsProvider")
      .getExtensionList().stream().filter(SqlCodeStyleSettingsProvider.class::isInstance).findFirst().orElseThrow();
    // The page is built from blank settings plus shown; reset loads shown into the page and apply
    // writes the page's values into a fresh object, so the value reaches applied only through the
    // page.
    CodeStyleAbstractPanel page = provider.createSettingsPage(new CodeStyleSettings(), shown);
    page.reset(shown);
    CodeStyleSettings applied = new CodeStyleSettings();
    page.apply(applied);

    // Looks the builder up through the formatter language extension for SqlLanguage, so this test
    // also depends on that registration.
    FormattingModelBuilder formatter = new LanguageExtension<FormattingModelBuilder>("com.intellij.lang.formatter").forLanguage(SqlLanguage.INSTANCE);
    Block query = formatter.createModel(selectFile(), applied).getRootBlock().getSubBlocks().get(0);
    List<Block> clauses = query.getSubBlocks();
    assertEquals(0, query.getSpacing(clauses.get(0), clauses.get(1)).getMinLineFeeds(), "the collapsed query keeps FROM on the line");
  }

  /** case when a then 1 else 2 end */
  private static Expression caseExpression() {
    // Children are case, when, a, then, 1, else, 2 and end, with a space between each pair of
    // neighbours.
    Expression caseExpression = new Expression(SqlCompositeElementTypes.SQL_CASE_EXPRESSION);
    for (ASTNode c : new ASTNode[]{leaf(SqlCommonKeywords.SQL_CASE, "case"), new Space(), leaf(SqlCommonKeywords.SQL_WHEN, "when"), new Space(),
      node(SqlCompositeElementTypes.SQL_COLUMN_REFERENCE, leaf(SqlTokens.SQL_IDENT, "a")), new Space(), leaf(SqlCommonKeywords.SQL_THEN, "then"),
      new Space(), leaf(SqlTokens.SQL_INTEGER_TOKEN, "1"), new Space(), leaf(SqlCommonKeywords.SQL_ELSE, "else"), new Space(),
      leaf(SqlTokens.SQL_INTEGER_TOKEN, "2"), new Space(), leaf(SqlCommonKeywords.SQL_END, "end")}) {
      caseExpression.rawAddChildren(c);
    }
    return caseExpression;
  }

  @Test
  void caseKeywordsBreakTogetherAndEndLinesUpWithCase() {
    File file = new File();
    file.rawAddChildren(node(SqlCompositeElementTypes.SQL_SELECT_STATEMENT,
      node(SqlCompositeElementTypes.SQL_SELECT_CLAUSE, leaf(new SqlKeywordTokenType("SELECT"), "select"), new Space(), caseExpression())));

    // Walks from the statement block to the select clause and takes its second sub-block, the one
    // after the select keyword.
    Block caseBlock = query(file, new CodeStyleSettings()).getSubBlocks().get(0).getSubBlocks().get(1);
    assertInstanceOf(SqlCaseBlock.class, caseBlock);
    List<Block> words = caseBlock.getSubBlocks();
    // Spaces get no blocks, so the word indices are case 0, when 1, a 2, then 3, 1 4, else 5, 2 6,
    // end 7.
    Block caseWord = words.get(0), when = words.get(1), then = words.get(3), elseWord = words.get(5), end = words.get(7);
    assertEquals(WrapType.CHOP_DOWN_IF_LONG, caseWord.getWrap().getType(), "a short CASE may stay on one line");
    assertSame(caseWord.getWrap(), when.getWrap());
    assertSame(caseWord.getWrap(), elseWord.getWrap());
    assertSame(caseWord.getWrap(), end.getWrap());
    // THEN wraps under a child wrap of CASE's wrap.
    assertSame(caseWord.getWrap(), then.getWrap().getParent(), "a wrapped THEN breaks the whole CASE");
    assertSame(caseWord.getAlignment(), end.getAlignment(), "END under CASE");
    assertSame(when.getAlignment(), elseWord.getAlignment(), "ELSE under WHEN");
    assertNotSame(caseWord.getAlignment(), when.getAlignment(), "WHEN is indented");
    assertEquals(Indent.Type.NORMAL, when.getIndent().getType());
  }

  @Test
  void anExpressionAssignedInUpdateGetsItsExpressionBlock() {
    // update t set b = case when a then 1 else 2 end
    File file = new File();
    file.rawAddChildren(node(SqlCompositeElementTypes.SQL_UPDATE_STATEMENT, leaf(new SqlKeywordTokenType("UPDATE"), "update"), new Space(),
      node(SqlCompositeElementTypes.SQL_TABLE_REFERENCE, leaf(SqlTokens.SQL_IDENT, "t")), new Space(),
      node(SqlCompositeElementTypes.SQL_SET_CLAUSE, leaf(SqlTokens.SQL_SET, "set"), new Space(),
        node(SqlCompositeElementTypes.SQL_SET_ASSIGNMENT, node(SqlCompositeElementTypes.SQL_COLUMN_REFERENCE, leaf(SqlTokens.SQL_IDENT, "b")),
          new Space(), leaf(SqlTokens.SQL_OP_EQ, "="), new Space(), caseExpression()))));

    // Update statement blocks are the update keyword, the table reference and then the set clause
    // at index 2.
    Block set = query(file, new CodeStyleSettings()).getSubBlocks().get(2);
    assertInstanceOf(SqlBlockSet.class, set);
    // Sub-block 1 of the set clause is the assignment, and inside it the blocks are b, =, and the
    // case at index 2.
    Block caseBlock = set.getSubBlocks().get(1).getSubBlocks().get(2);
    assertInstanceOf(SqlCaseBlock.class, caseBlock);
    List<Block> words = caseBlock.getSubBlocks();
    assertSame(words.get(0).getAlignment(), words.get(7).getAlignment(), "END under CASE");
  }

  @Test
  void disabledFormattingLeavesTheFileAsItIs() {
    CodeStyleSettings settings = new CodeStyleSettings();
    // With DISABLE_FORMATTING on, the root is a ReadOnlyBlock with no sub-blocks, so nothing in
    // the file is changed.
    settings.getCustomSettings(SqlCodeStyleSettings.class).DISABLE_FORMATTING = true;
    Block root = new SqlFormattingModelBuilder().createModel(selectFile(), settings).getRootBlock();
    assertInstanceOf(SqlFormattingBlock.ReadOnlyBlock.class, root);
    assertTrue(root.getSubBlocks().isEmpty());
  }
}
