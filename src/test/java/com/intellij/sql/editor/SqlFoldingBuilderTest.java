/*
 * Tests which fold regions SqlFoldingBuilder creates and the placeholder text it shows, on a file
 * tree built by hand from stub statements, value lists, whitespace and comments. A dynamic proxy
 * implements Document, answering getTextLength with the text length and every other call with the
 * text itself. Folds are compared as the substrings of the file text that their ranges cover.
 */
package com.intellij.sql.editor;

import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlExpressionList;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlSelectStatement;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;
import com.intellij.sql.psi.impl.SqlStatementImpl;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SqlFoldingBuilderTest {
  static class File extends SqlCompositeElementImpl implements SqlFile {
    File() { super(new IElementType("FILE", null)); }
    public String getName() { return "a.sql"; }
  }

  /**
   * Plain statement that is not a select, so multi-line statements of this kind can fold.
   */
  static class Statement extends SqlStatementImpl {
    Statement() { super(new IElementType("STATEMENT", null)); }
  }

  /**
   * Select statement; the test shows it does not fold even when it spans two lines.
   */
  static class Select extends SqlStatementImpl implements SqlSelectStatement {
    Select() { super(new IElementType("SELECT", null)); }
  }

  /**
   * Value list whose getExpressionList keeps only SqlExpression children, so the items counted are
   * the Literal leaves.
   */
  static class Values extends SqlCompositeElementImpl implements SqlExpressionList {
    Values() { super(new IElementType("LIST", null)); }
    public List<SqlExpression> getExpressionList() {
      return Arrays.stream(getChildren()).filter(SqlExpression.class::isInstance).map(SqlExpression.class::cast).toList();
    }
  }

  static class Literal extends LeafPsiElement implements SqlExpression {
    Literal(String text) { super(SqlTokens.SQL_INTEGER_TOKEN, text); }
  }

  /**
   * Whitespace leaf implementing PsiWhiteSpace; a trailing line break built from it is left
   * outside a fold.
   */
  static class Space extends LeafPsiElement implements PsiWhiteSpace {
    Space(String text) { super(SqlTokens.SQL_WHITE_SPACE, text); }
  }

  static class Comment extends LeafPsiElement implements PsiComment {
    Comment(String text) { super(SqlTokens.SQL_BLOCK_COMMENT, text); }
  }

  private static LeafPsiElement keyword(String text) {
    return new LeafPsiElement(SqlTokens.SQL_KEYWORD_TOKEN, text);
  }

  private static void add(SqlCompositeElementImpl parent, ASTNode... children) {
    for (ASTNode c : children) parent.rawAddChildren(c);
  }

  /**
   * Builds the text "(100, 200, ..., n*100)"; for n = 4 this is "(100, 200, 300, 400)".
   */
  private static Values values(int n) {
    Values list = new Values();
    list.rawAddChildren(new LeafPsiElement(SqlTokens.SQL_LEFT_PAREN, "("));
    for (int i = 1; i <= n; i++) {
      // A comma and a space go before every item except the first.
      if (i > 1) add(list, new LeafPsiElement(SqlTokens.SQL_COMMA, ","), new Space(" "));
      list.rawAddChildren(new Literal(String.valueOf(i * 100)));
    }
    list.rawAddChildren(new LeafPsiElement(SqlTokens.SQL_RIGHT_PAREN, ")"));
    return list;
  }

  /**
   * Every method except getTextLength returns the text, so the builder may only call Document
   * methods whose return type accepts a String.
   */
  private static Document document(String text) {
    return (Document)java.lang.reflect.Proxy.newProxyInstance(
      Document.class.getClassLoader(), new Class<?>[]{Document.class},
      (p, m, args) -> m.getName().equals("getTextLength") ? text.length() : text);
  }

  @Test
  void multiLineStatementsLongListsAndBlockCommentsFold() {
    File file = new File();
    Statement create = new Statement();
    // A multi-line create statement ending in a line break; its fold should stop before that
    // break.
    add(create, keyword("create"), new Space(" "), keyword("table"), new Space(" "), new Literal("t"), new Space("\n  "), new Literal("x"),
        new Space("\n"));
    Select select = new Select();
    // A select spanning two lines, expected not to fold.
    add(select, keyword("select"), new Space(" "), new Literal("1"), new Space("\n"), keyword("from"), new Space(" "), new Literal("dual"));
    Statement insert = new Statement();
    // The four-item list is expected to fold and the two-item list is not.
    Values longList = values(4);
    Values shortList = values(2);
    add(insert, keyword("insert"), new Space(" "), longList, new Space(" "), shortList);
    Statement drop = new Statement();
    add(drop, keyword("drop"), new Space(" "), new Literal("x"));
    // The file ends with a block comment that spans two lines, which should fold.
    add(file, create, select, new Space("\n"), insert, new Space("\n"), drop, new Space("\n"), new Comment("/* first\n   second */"));

    String text = file.getText();
    // Regions are built with quick set to false.
    FoldingDescriptor[] folds = new SqlFoldingBuilder().buildFoldRegions(file, document(text), false);
    List<String> folded = Arrays.stream(folds).map(d -> d.getRange().substring(text)).toList();
    assertEquals(List.of("create table t\n  x", "(100, 200, 300, 400)", "/* first\n   second */"), folded,
                 "a trailing line break stays outside; single-line statements, selects, short lists and short statements do not fold");
  }

  @Test
  void placeholderShowsTheStartAndHowManyItemsAreHidden() {
    File file = new File();
    Values list = values(6);
    file.rawAddChildren(list);
    // The six-item list "(100, 200, 300, 400, 500, 600)" is expected to show its first three items
    // followed by a count of the 3 items hidden.
    String placeholder = new SqlFoldingBuilder().getPlaceholderText(list, new TextRange(0, list.getText().length()));
    assertEquals("(100, 200, 300...[3 more])", placeholder, "leaves up to twelve characters in, then the count of the items left");
  }
}
