/*
 * Builds the formatting block for a SELECT item list. The constructor first decides from the code
 * style settings whether the list may stay on one line, then hands those settings to the section
 * processor and has it prepare the node. The nested Processor sorts the children: an identifier
 * before '=' is a prefix, AS followed by an identifier is an alias suffix, a lone '*' is a micro
 * child, and anything outside a fixed exclusion set counts as an item. whetherToFlatten picks the
 * composite types that the base section block may flatten.
 */
package com.intellij.sql.formatter;

import com.google.common.collect.ImmutableSet;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.com.intellij.sql.formatter.SqlFormatting;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlImplUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlBlockSelect extends SqlSingleNodeSectionBlock {
  public SqlBlockSelect(@NotNull ASTNode node,
                        @NotNull SqlFormattingContext context,
                        @Nullable Wrap wrap,
                        @Nullable Alignment alignment,
                        @Nullable Indent indent) {
    // The subquery flag is worked out from the parent node with SqlFormatting.isSubQuery, so
    // callers that already know it can use the other constructor.
    this(node, context, wrap, alignment, indent, SqlFormatting.isSubQuery(node.getTreeParent()));
  }

  public SqlBlockSelect(@NotNull ASTNode node,
                        @NotNull SqlFormattingContext context,
                        @Nullable Wrap wrap,
                        @Nullable Alignment alignment,
                        @Nullable Indent indent, boolean isSubQuery) {
    super(node, context, wrap, alignment, indent);
    final SqlLanguageDialectEx dialect = SqlImplUtil.getSqlDialectSafe(node.getPsi());
    final SqlCodeStyleSettings customSettings = myContext.customSettings;
    final CommonCodeStyleSettings commonSettings = myContext.commonSettings;

    final int keepN = customSettings.SELECT_KEEP_N_ITEMS_IN_LINE;
    // SELECT_EL_WRAP of 2 or more allows one line outright. Otherwise QUERY_IN_ONE_STRING of 2
    // allows it only for a subquery, and 3 allows it for any query. For example, SELECT_EL_WRAP 1
    // with QUERY_IN_ONE_STRING 2 on a top-level query gives false.
    boolean canFitInOneLine = customSettings.SELECT_EL_WRAP >= 2;
    if (!canFitInOneLine) {
      if (customSettings.QUERY_IN_ONE_STRING >= 2) {
        canFitInOneLine = isSubQuery || customSettings.QUERY_IN_ONE_STRING == 3;
      }
    }
    // This fallback can only turn a false into true when keepN is positive. Text longer than twice
    // the right margin, or a comma count that reaches keepN, rules out one line. Example: a margin
    // of 120 and text of 250 characters gives 250 > 240, so over is true; with keepN 3, three
    // commas (four items) also give over.
    if (!canFitInOneLine && keepN > 0) {
      int limit = commonSettings.getRootSettings().getRightMargin(dialect);
      boolean over = node.getTextLength() > limit * 2;
      over = over || countChildren(node, SqlTokens.SQL_COMMA, keepN) >= keepN;
      canFitInOneLine = !over;
    }
    myProcessor.setupLook(customSettings.QUERY_EL_LINE, customSettings.SELECT_EL_WRAP, customSettings.SELECT_EL_COMMA,
                          customSettings.ALIGN_AS_IN_SELECT_STATEMENT, canFitInOneLine);
    // prepare is called only after setupLook has received the look settings and the one-line
    // decision.
    myProcessor.prepare(node);
  }

  @NotNull
  @Override
  protected SectionProcessor createProcessor() {
    return new Processor();
  }

  /**
   * Identifiers, '=', AS, commas and comments are kept out of the item count; the Processor
   * instead treats them as prefix or suffix parts, separators or comments.
   */
  private static final Set<IElementType> NON_CHILD_TYPES = ImmutableSet.<IElementType>of(
    SqlCompositeElementTypes.SQL_IDENTIFIER,
    SqlTokens.SQL_OP_EQ, SqlTokens.SQL_AS, SqlTokens.SQL_COMMA,
    SqlTokens.SQL_BLOCK_COMMENT, SqlTokens.SQL_LINE_COMMENT, SqlTokens.MYSQL_LINE_COMMENT
  );

  private static class Processor extends SectionProcessor {
    @Override
    public boolean checkIsPrefixEntity(@NotNull ASTNode node, @NotNull IElementType type) {
      return type == SqlCompositeElementTypes.SQL_IDENTIFIER;
    }

    @Override
    public boolean checkIsPrefixDelimiter(@NotNull IElementType type) {
      return type == SqlTokens.SQL_OP_EQ;
    }

    @Override
    public boolean checkIsChild(@NotNull PsiElement element, @NotNull IElementType type) {
      return !NON_CHILD_TYPES.contains(type);
    }

    @Override
    public boolean checkIsMicroChild(@NotNull ASTNode node) {
      // Only a node that is exactly one character long and contains '*' qualifies, such as the
      // bare star in a select list.
      return node.getTextLength() == 1 && node.textContains('*');
    }

    @Override
    public boolean checkIsSuffixDelimiter(@NotNull IElementType type) {
      return type == SqlTokens.SQL_AS;
    }

    @Override
    public boolean checkIsSuffixEntity(@NotNull ASTNode node, @NotNull IElementType type) {
      return type == SqlCompositeElementTypes.SQL_IDENTIFIER; //identifier as alias
    }
  }

  @Override
  protected boolean whetherToFlatten(PsiElement psi, IElementType type) {
    return type == SqlCompositeElementTypes.SQL_AS_EXPRESSION || type == SqlCompositeElementTypes.SQL_SELECT_OPTION
           || type == SqlCompositeElementTypes.SQL_CLAUSE;
  }
}
