/*
 * Computes editor folding regions for SQL files and the short placeholder text shown when a region
 * is collapsed. buildLanguageFoldRegions walks the SQL tree and passes chosen elements to
 * addFoldingDescriptor, which filters them through shouldFold, trims a trailing newline and, for
 * block statements, folds only their inner content. For placeholders, appendPlaceholder copies the
 * node's leading keywords and the leaves near the region start, then adds an ellipsis or a closing
 * token and, where findNameElement finds one, a target name. The helpers are static and share no
 * state between calls.
 */
package com.intellij.sql.editor;

import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.CustomFoldingBuilder;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.impl.source.tree.LazyParseablePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.sql.dialects.SqlDialectImplUtil;
import com.intellij.sql.psi.SqlAlterStatement;
import com.intellij.sql.psi.SqlAsExpression;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlDeclareStatement;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlDmlInstruction;
import com.intellij.sql.psi.SqlDmlStatement;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlExpressionList;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlFromClause;
import com.intellij.sql.psi.SqlNAryExpression;
import com.intellij.sql.psi.SqlNameElement;
import com.intellij.sql.psi.SqlParenthesizedExpression;
import com.intellij.sql.psi.SqlQueryExpression;
import com.intellij.sql.psi.SqlResultSetExpression;
import com.intellij.sql.psi.SqlSelectStatement;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.SqlUpdateStatement;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlNamedQueryDefinitionImpl;
import com.intellij.sql.psi.impl.SqlProcedureDefinitionImpl;
import com.intellij.sql.psi.stubs.SqlFileElementType;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.TreeTraversal;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Marked DumbAware, so the platform may ask for folding while indexes are being built.
 */
public class SqlFoldingBuilder extends CustomFoldingBuilder implements DumbAware {
  /**
   * Expression lists fold only with at least this many items: `(a, b)` stays open, but `(a, b, c)`
   * folds if its text is longer than RANGE_LENGTH_TO_FOLD.
   */
  private static final int EXPRESSION_LIST_FOLD_MIN = 3;
  /**
   * Ranges this short or shorter never fold; the same value also sets the width of the offset
   * window that appendPlaceholder copies leaves from.
   */
  private static final int RANGE_LENGTH_TO_FOLD = 12;

  @Override
  protected void buildLanguageFoldRegions(@NotNull List<FoldingDescriptor> descriptors,
                                          @NotNull PsiElement root,
                                          @NotNull Document document,
                                          boolean quick) {
    // Roots that are not SQL files, such as other language trees of a multi-language file, produce
    // no regions here.
    if (!(root instanceof SqlFile)) return;
    CharSequence charSequence = document.getCharsSequence();
    // The traversal reaches nested elements, so a statement and an expression list inside it can
    // each add their own region.
    for (PsiElement e : SqlImplUtil.sqlTraverser(root)) {
      // SELECT statements, parenthesized result sets and line comments are left out; only block
      // comments fold. Because && binds tighter than ||, the parenthesized exclusion applies only
      // to the result-set branch.
      if ((e instanceof SqlStatement && !(e instanceof SqlSelectStatement)) ||
          e instanceof SqlProcedureDefinitionImpl ||
          e instanceof SqlNamedQueryDefinitionImpl ||
          e instanceof LazyParseablePsiElement ||
          e instanceof SqlResultSetExpression && !(e instanceof SqlParenthesizedExpression) ||
          e instanceof PsiComment && ((PsiComment)e).getTokenType() == SqlTokens.SQL_BLOCK_COMMENT ||
          e instanceof SqlExpressionList) {
          addFoldingDescriptor(e, charSequence, descriptors);
      }
    }
  }

  private static void addFoldingDescriptor(@NotNull PsiElement o,
                                      @NotNull CharSequence charSequence,
                                      @NotNull List<FoldingDescriptor> result) {
    TextRange range = o.getTextRange();
    if (!shouldFold(o, range, charSequence)) return;
    // Clamps to the document end: a range [10, 40) in a 35-character document gives 34, and an
    // empty document gives -1.
    int lastCharIndex = Math.min(range.getEndOffset(), charSequence.length()) - 1;
    // Only logs diagnostics; it does not return, so execution continues after a bad index.
    checkLastIndexInRange(o, charSequence, range, lastCharIndex);

    // A trailing '\n' is left out of the region, so [10, 40) ending in a newline folds as [10, 39)
    // and the line break stays visible.
    boolean leaveLastNewLine = '\n' == charSequence.charAt(lastCharIndex);
    TextRange realRange = leaveLastNewLine ? new TextRange(range.getStartOffset(), lastCharIndex) : range;
    // Block statements ignore realRange: they fold the content element when SqlImplUtil finds one,
    // otherwise the span from the first child's text offset to the last child's end.
    if (PsiUtilCore.getElementType(o) == SqlCompositeElementTypes.SQL_BLOCK_STATEMENT) {
      PsiElement content = SqlImplUtil.getBlockContentElement(o);
      if (content != null) {
        result.add(new FoldingDescriptor(content, content.getTextRange()));
      }
      else {
        PsiElement[] children = o.getChildren();
        if (children.length > 0) {
          PsiElement firstItem = children[0];
          PsiElement lastItem = children[children.length - 1];
          if (firstItem != null && lastItem != null) {
            result.add(new FoldingDescriptor(o, new TextRange(firstItem.getTextOffset(), lastItem.getTextRange().getEndOffset())));
          }
        }
      }
    }
    else {
      result.add(new FoldingDescriptor(o, realRange));
    }
  }

  /**
   * The length check comes first; expression lists are then judged only by item count, so a long
   * single-line list still folds. Other elements need a line break inside their range or must sit
   * inside an injected fragment.
   */
  private static boolean shouldFold(@NotNull PsiElement element, @NotNull TextRange range, @NotNull CharSequence charSequence) {
    if (range.getLength() <= RANGE_LENGTH_TO_FOLD) return false;
    if (element instanceof SqlExpressionList) {
      return ((SqlExpressionList)element).getExpressionList().size() >= EXPRESSION_LIST_FOLD_MIN;
    }
    // indexOfAny matches either '\r' or '\n' anywhere between the range start and end.
    if (StringUtil.indexOfAny(charSequence, "\r\n", range.getStartOffset(), range.getEndOffset()) != -1) return true;
    // A non-null injection host means the SQL is embedded in another language's literal, so
    // single-line embedded statements can fold too.
    if (InjectedLanguageManager.getInstance(element.getProject()).getInjectionHost(element) != null) return true;
    return false;
  }

  private static void checkLastIndexInRange(@NotNull PsiElement o,
                                            @NotNull CharSequence charSequence,
                                            TextRange range,
                                            int lastCharIndex) {
    // Valid only if the index lies in the text and strictly after the range start; a range [100,
    // 140) with a 90-character document gives 89, which is not above 100.
    boolean inRange = lastCharIndex >= 0 && lastCharIndex < charSequence.length() && lastCharIndex > range.getStartOffset();
    if (!inRange) {
      PsiFile containingFile = o.getContainingFile();
      FileViewProvider viewProvider = containingFile.getViewProvider();
      // Document details are added only when the file is valid, so the document manager is not
      // queried for an invalid file.
      String docInfo = "";
      if (containingFile.isValid()) {
        PsiDocumentManager docManager = PsiDocumentManager.getInstance(containingFile.getProject());
        Document document = docManager.getDocument(containingFile);
        boolean committed = document != null && docManager.isCommitted(document);
        docInfo = (document != null ? "Committed: " + committed + ", doc.length: " + document.getTextLength() + ", " : "") +
                  "document: " + document + ",\n";
      }
      SqlDialectImplUtil.LOG.error("Length: " + charSequence.length() + ", Range: " + range +
                                   ",\n" + docInfo +
                                   "element: " + o.getClass() +
                                   ",\ncontainingFile: " + containingFile +
                                   ", file.length: " + containingFile.getText().length() + ", valid: " + containingFile.isValid() +
                                   ",\nviewProvider: " + viewProvider);
    }
  }

  @Override
  protected boolean isRegionCollapsedByDefault(@NotNull ASTNode node) {
    // Regions start expanded.
    return false;
  }

  @Override
  protected boolean isCustomFoldingRoot(@NotNull ASTNode node) {
    // Only SQL file nodes are scanned for custom region comment markers.
    return node.getElementType() instanceof SqlFileElementType;
  }

  @NotNull
  @Override
  protected String getLanguagePlaceholderText(@NotNull ASTNode node, @NotNull TextRange range) {
    StringBuilder sb = new StringBuilder();
    // The window spans RANGE_LENGTH_TO_FOLD characters from the region start; trimming removes the
    // space that a trailing whitespace leaf adds.
    appendPlaceholder(node, range.getStartOffset(), range.getStartOffset() + RANGE_LENGTH_TO_FOLD, sb);
    return sb.toString().trim();
  }

  private static void appendPlaceholder(@NotNull ASTNode node, int startOffset, int limitOffset, @NotNull StringBuilder builder) {
    PsiElement psi = node.getPsi();
    JBIterable<PsiElement> leaves = SqlImplUtil.sqlTraverser(psi).traverse(TreeTraversal.LEAVES_DFS);
    // hadNonWs suppresses leading spaces; keywordsDone flips at the first leaf that is not a
    // keyword or asterisk, and window checks begin only after that. hadFrom is set as soon as a
    // FROM leaf is reached, even if that leaf then ends the loop.
    boolean hadNonWs = false;
    boolean keywordsDone = false;
    boolean hadFrom = false;
    PsiElement last = null;
    PsiElement first = null;
    for (PsiElement leaf : leaves) {
      if (leaf instanceof PsiComment) continue;
      // The first leaf that is not a LeafPsiElement ends the copy, while comments are only
      // skipped.
      if (!(leaf instanceof LeafPsiElement)) break;
      if (leaf instanceof PsiWhiteSpace) {
        // Each whitespace leaf becomes one space, so "SELECT\n   a" is shown as "SELECT a".
        if (hadNonWs) builder.append(' ');
        continue;
      }
      hadNonWs = true;
      IElementType elementType = ((LeafPsiElement)leaf).getElementType();
      if (elementType == SqlCommonKeywords.SQL_FROM) {
        hadFrom = true;
      }
      // The leading run of keywords and asterisks is copied in full, even past the window, so a
      // long header like "CREATE OR REPLACE PROCEDURE" stays whole.
      if (!keywordsDone && (elementType == SqlTokens.SQL_KEYWORD_TOKEN || elementType == SqlCommonTokens.SQL_ASTERISK)) {
        // keep going
      } else {
        keywordsDone = true;
        TextRange textRange = leaf.getTextRange();
        // A leaf that overlaps the window is copied whole: with a start of 100 and a limit of 112,
        // a leaf at [110, 125) is kept, and the next leaf, starting past 112, stops the loop.
        if (textRange.getEndOffset() < startOffset ||
            textRange.getStartOffset() > limitOffset) {
          break;
        }
      }
      builder.append(leaf.getText());
      last = leaf;
      if (first == null) {
        first = leaf;
      }
    }
    // This is the node's last leaf overall, not the last one copied.
    PsiElement lastLeave = leaves.last();
    String ellipsis = getEllipsis(psi, last);
    boolean hadEllipsis = false;
    boolean endsWithClosingElement = isClosingElement(first, lastLeave);
    // When the node does not end by closing what the copy opened, a leading '(' is dropped so that
    // no unmatched parenthesis is shown.
    if (!endsWithClosingElement && builder.length() > 0 && builder.charAt(0) == '(') {
      builder.replace(0, 1, "");
    }
    // A closed pair prints as the copied text, the ellipsis, then the closing token, e.g. "(a,
    // b...[2 more])".
    if (endsWithClosingElement) {
      builder.append(ellipsis);
      builder.append(lastLeave.getText());
    }
    SqlNameElement nameElement = findNameElement(psi);
    // The name is added only if it starts at or past the limit, so a name that was already copied
    // is not repeated; a query without FROM gets "from " before it.
    if (nameElement != null && nameElement.getTextOffset() >= limitOffset) {
      if (psi instanceof SqlQueryExpression && !hadFrom) {
        if (!endsWithClosingElement) {
          builder.append(ellipsis);
          hadEllipsis = true;
        }
        builder.append("from ");
      }
      builder.append(nameElement.getName());
    }
    // Otherwise the ellipsis ends the text, unless it was already written before "from ".
    if (!endsWithClosingElement && !hadEllipsis) {
      // append ellipsis before the end
      builder.append(ellipsis);
    }
    if (psi instanceof SqlNAryExpression) {
      PsiElement singleSign = ((SqlNAryExpression)psi).getOpSignElement();
      // An operator past the window is shown with a trailing "... " so that the folded text hints
      // at the remaining operands.
      if (singleSign != null && singleSign.getTextOffset() >= limitOffset) {
        builder.append(singleSign.getText());
        builder.append("... ");
      }
    }
  }

  private static boolean isClosingElement(PsiElement first, PsiElement lastLeave) {
    // Both leaves must be LeafPsiElement, so a null first (nothing copied) gives false. ')' closes
    // only '(', and END closes only a block starter from SqlCodeBlockProvider.STARTERS.
    if (lastLeave instanceof LeafPsiElement && first instanceof LeafPsiElement) {
      IElementType lastElementType = ((LeafPsiElement)lastLeave).getElementType();
      IElementType firstElementType = ((LeafPsiElement)first).getElementType();
      if (lastElementType == SqlCommonTokens.SQL_RIGHT_PAREN) {
        return firstElementType == SqlCommonTokens.SQL_LEFT_PAREN;
      } else if (lastElementType == SqlCommonKeywords.SQL_END) {
        return SqlCodeBlockProvider.STARTERS.contains(firstElementType);
      }
    }
    return false;
  }

  @NotNull
  private static String getEllipsis(@Nullable PsiElement psi, @Nullable PsiElement last) {
    // Lists and DECLARE statements report how many items were not copied; when nothing was copied
    // (last is null), the plain "... " is used.
    if (last != null && psi instanceof SqlExpressionList) {
      return getMoreText(SqlImplUtil.sqlChildren(psi).filter(SqlExpression.class), last);
    }
    if (last != null && psi instanceof SqlDeclareStatement) {
      return getMoreText(SqlImplUtil.sqlChildren(psi).filter(SqlDefinition.class), last);
    }
    return "... ";
  }

  @NotNull
  private static String getMoreText(@NotNull JBIterable<? extends PsiElement> items, @NotNull PsiElement last) {
    final TextRange lastTextRange = last.getTextRange();
    // Only items starting after the last copied leaf count, so an item that was partly copied is
    // not counted; zero gives an empty string.
    long count = items.filter(n -> n.getTextRange().getStartOffset() > lastTextRange.getEndOffset()).size();
    return count == 0 ? "" : "...[" + count + " more]";
  }

  @Nullable
  private static SqlNameElement findNameElement(@Nullable PsiElement psi) {
    if (psi instanceof SqlNAryExpression) {
      return findNameElement(((SqlNAryExpression)psi).getLOperand());
    }
    if (psi instanceof SqlDefinition) {
      return ((SqlDefinition)psi).getNameElement();
    }
    if (psi instanceof SqlAlterStatement) {
      return ((SqlAlterStatement)psi).getAlterTargetReference();
    }
    if (psi instanceof SqlDmlStatement) {
      SqlDmlInstruction instruction = PsiTreeUtil.getChildOfType(psi, SqlDmlInstruction.class);
      SqlExpression expression = instruction == null ? null : instruction.getTargetExpression();
      // An UPDATE with a FROM clause takes its name from the first AS expression in that clause
      // instead of the update target.
      if (psi instanceof SqlUpdateStatement) {
        SqlFromClause fromClause = PsiTreeUtil.getChildOfType(instruction, SqlFromClause.class);
        if (fromClause != null) {
          SqlAsExpression first = SqlImplUtil.sqlTraverser(fromClause).filter(SqlAsExpression.class).first();
          if (first != null) {
            return findNameNode(first.getExpression());
          }
        }
      }
      return findNameNode(expression);
    }
    if (psi instanceof SqlQueryExpression) {
      return findNameNode(((SqlQueryExpression)psi).getTableExpression());
    }
    return null;
  }

  @Nullable
  private static SqlNameElement findNameNode(@Nullable PsiElement element) {
    // Returns the first SqlNameElement in the traversal order of the syntax traverser, or null if
    // there is none.
    return SyntaxTraverser.psiTraverser(element).filter(SqlNameElement.class).first();
  }
}
