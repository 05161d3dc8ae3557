/*
 * Builds the formatter child blocks for a parenthesized subquery and decides how its parentheses
 * and body wrap and align. The constructor turns the subquery code-style settings into one shared
 * wrap and an optional shared alignment. buildBlocks walks the children, flattens dummy blocks and
 * expressions, makes read-only blocks for external elements, and hands those shared instances to
 * the parentheses and query so they break and line up together. The inside field carries state
 * across the loop and its recursive calls, so the order of children matters.
 */
package com.intellij.sql.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.com.intellij.sql.formatter.SqlFormatting;
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings;
import com.intellij.sql.psi.IsExternal;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlElementTypes;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlBlockSubquery extends AbstractSqlBlock {
  @NotNull
  private final Wrap mainWrap;
  @NotNull
  private final Indent mainIndent;
  @Nullable
  private final Alignment parenthesesAlignment;

  // true while the children between the parentheses are being built
  private boolean inside = false;

  public SqlBlockSubquery(@NotNull ASTNode node,
                         @NotNull SqlFormattingContext context,
                         @Nullable Wrap wrap,
                         @Nullable Alignment alignment,
                         @Nullable Indent indent) {
    super(node, context, wrap, alignment, indent);

    SqlCodeStyleSettings settings = context.customSettings;

    int wrapPoints = 0;
    if (settings.SUBQUERY_L_PAR_NL_OUTSIDE) wrapPoints += 1;
    if (settings.SUBQUERY_L_PAR_NL_INSIDE) wrapPoints += 1;
    if (settings.SUBQUERY_R_PAR_NL_INSIDE) wrapPoints += 1;
    if (settings.SUBQUERY_R_PAR_NL_OUTSIDE) wrapPoints += 1;
    // Any of the four newline settings turns on chop-down wrapping: with only
    // SUBQUERY_L_PAR_NL_INSIDE set, wrapPoints is 1 and the type is CHOP_DOWN_IF_LONG, while with
    // none set it is NONE, so the wrap later given to children never breaks a line.
    mainWrap = createWrap(wrapPoints > 0 ? WrapType.CHOP_DOWN_IF_LONG : WrapType.NONE, true);
    // A non-zero alignment setting makes one left alignment that every aligned child shares; zero
    // leaves it null, so whatever buildBlocks chooses to align gets no alignment.
    parenthesesAlignment = settings.SUBQUERY_R_PAR_ALIGN != 0 ? createLeftAlignment() : null;
    mainIndent = Indent.getNormalIndent(true);
  }

  @Override
  protected void buildBlocks(@NotNull final ASTNode blockNode, @NotNull final ArrayList<Block> builtBlocks) {
    SqlCodeStyleSettings settings = myContext.customSettings;
    for (ASTNode node = blockNode.getFirstChildNode(); node != null; node = node.getTreeNext()) {
      PsiElement element = node.getPsi();
      IElementType elementType = node.getElementType();
      boolean isLP = elementType == SqlTokens.SQL_LEFT_PAREN;
      boolean isRP = elementType == SqlTokens.SQL_RIGHT_PAREN;
      boolean isQuery = elementType == SqlCompositeElementTypes.SQL_QUERY_EXPRESSION;

      // Cleared before the wrap decision so the closing parenthesis does not count as inside; it
      // wraps only through SUBQUERY_R_PAR_NL_INSIDE.
      if (isRP) inside = false;

      if (isWhitespace(node, element, elementType)) {}
      else if (elementType == SqlElementTypes.SQL_DUMMY_BLOCK || elementType == SqlCompositeElementTypes.SQL_EXPRESSION){
        // Recursing keeps these container nodes out of the block tree, so their children become
        // siblings of the parentheses and see the same inside flag.
        buildBlocks(node, builtBlocks);
      }
      else if (element instanceof IsExternal) {
        builtBlocks.add(new SqlFormattingBlock.ReadOnlyBlock(node));
      }
      else {
        boolean toAlign;
        // Setting 1 aligns the closing parenthesis with the opening one, setting 3 aligns it with
        // the start of the query body, and any other value aligns nothing.
        switch (settings.SUBQUERY_R_PAR_ALIGN) {
          case 1:
            toAlign = isLP || isRP;
            break;
          case 3:
            toAlign = isQuery || isRP;
            break;
          default:
            toAlign = false;
            break;
        }

        // While inside is true, every built child between the parentheses gets the shared wrap
        // when SUBQUERY_L_PAR_NL_INSIDE is set, not only the first one.
        boolean toWrap = (isLP && settings.SUBQUERY_L_PAR_NL_OUTSIDE) || (inside && settings.SUBQUERY_L_PAR_NL_INSIDE) || (isRP && settings.SUBQUERY_R_PAR_NL_INSIDE);
        boolean toIndent = false;

        Wrap wrap = toWrap ? mainWrap : null;
        Alignment alignment = toAlign ? parenthesesAlignment : null;
        Indent indent = toIndent ? mainIndent : null;

        Block block;
        // Keyword tokens are tested before the query and parenthesis cases, so a keyword never
        // reaches the later branches.
        if (elementType instanceof SqlKeywordTokenType) {
          block = new SqlWord(node, myContext, wrap, alignment, indent, 0);
        }
        else if (isQuery) {
          block = new SqlBlockQuery(SqlQueryCategory.QUERY_SELECT, node, myContext, wrap, alignment, indent);
        }
        else if (elementType == SqlTokens.SQL_LEFT_PAREN || elementType == SqlTokens.SQL_RIGHT_PAREN) {
          block = new SqlSymbol(node, myContext, wrap, alignment, indent);
        }
        else {
          block = createNestedBlock(node, wrap, alignment, indent);
        }
        builtBlocks.add(block);
      }

      // Set only after the opening parenthesis has been built, so the parenthesis itself is not
      // inside and wraps only through SUBQUERY_L_PAR_NL_OUTSIDE.
      if (isLP) inside = true;
    }
  }

  @Override
  @Nullable
  protected Spacing getSpacingInner(@NotNull final SqlBlock block1, @NotNull final SqlBlock block2) {
    return SqlFormatting.commonSpacing(myContext, block1, block2);
  }

  /**
   * A subquery is a leaf only when its node has no child nodes.
   */
  public boolean isLeaf() {
    return myNode.getFirstChildNode() == null;
  }

}
