/*
 * Builds formatter blocks for a VALUES clause and chooses between row-level and value-level
 * layout. The constructor checks whether the clause holds two or more parenthesized rows. In the
 * multi-row case it fills the row wrap, alignments and indent from VALUES_MULTI_ROW_LOOK;
 * otherwise it fills the value ones from VALUES_SINGLE_ROW_LOOK. The other group is left null,
 * apart from a no-wrap value wrap in the multi-row case. buildBlocks gives row settings to the
 * VALUES keyword, commas and rows, and turns each row into an inner Row block, which reads the
 * value settings for its parentheses, commas and expressions.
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
import com.intellij.sql.psi.IsExternal;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlElementTypes;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlImplUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlBlockValues extends SqlSingleNodeSectionBlock {
  private final boolean myIsMultiRow;

  /**
   * Instance initializers run after the super constructor returns, so myContext is already set
   * when these settings are read.
   */
  private final int myMultiRowLook = myContext.customSettings.VALUES_MULTI_ROW_LOOK;
  private final int mySingleRowLook = myContext.customSettings.VALUES_SINGLE_ROW_LOOK;

  private final Wrap myRowWrap;
  private final Alignment myRowAlignmentForComma;
  private final Alignment myRowAlignmentForRow;
  private final Indent myRowIndent;

  private final Wrap myValueWrap;
  private final Alignment myValueAlignmentForComma;
  private final Alignment myValueAlignmentForValue;
  private final Indent myValueIndent;

  public SqlBlockValues(@NotNull final ASTNode node,
                       @NotNull final SqlFormattingContext context,
                       @Nullable final Wrap wrap,
                       @Nullable final Alignment alignment,
                       @Nullable final Indent indent) {
    super(node, context, wrap, alignment, indent);
    // Decides which of the two field groups below gets filled, so it must come before them.
    myIsMultiRow = whetherMultiRow(node);

    if (myIsMultiRow) {
      myRowWrap = createWrapByLook(myMultiRowLook, false, false);
      myRowAlignmentForComma = SqlFormatHelper.createAlignmentForDelimiterByLook(myMultiRowLook);
      myRowAlignmentForRow = SqlFormatHelper.createAlignmentForItemByLook(myMultiRowLook);
      myRowIndent = SqlFormatHelper.createIndentByLook(myMultiRowLook, 6, 1);

      myValueWrap = createWrap(WrapType.NONE, false);
      myValueAlignmentForComma = null;
      myValueAlignmentForValue = null;
      myValueIndent = null;
    }
    else {
      myRowWrap = null;
      myRowAlignmentForComma = null;
      myRowAlignmentForRow = null;
      myRowIndent = null;

      myValueWrap = createWrapByLook(mySingleRowLook, context.customSettings.VALUES_SINGLE_ROW_COLLAPSE, false);
      myValueAlignmentForComma = SqlFormatHelper.createAlignmentForDelimiterByLook(mySingleRowLook);
      myValueAlignmentForValue = SqlFormatHelper.createAlignmentForItemByLook(mySingleRowLook);
      myValueIndent = SqlFormatHelper.createIndentByLook(mySingleRowLook, 1, 1);
    }
  }

  /**
   * Finds the first parenthesized-expression child, then looks for a later sibling of the same
   * type: VALUES (1, 2) gives false, VALUES (1, 2), (3, 4) gives true, and a clause with no row
   * gives false.
   */
  private static boolean whetherMultiRow(ASTNode node) {
    PsiElement firstRow = getFirstChildLike(
      node.getPsi(),
      element -> SqlImplUtil.getElementType(element) == SqlCompositeElementTypes.SQL_PARENTHESIZED_EXPRESSION
    );
    if (firstRow == null) return false;

    PsiElement secondRow = getNextSiblingLike(
      firstRow,
      element -> SqlImplUtil.getElementType(element) == SqlCompositeElementTypes.SQL_PARENTHESIZED_EXPRESSION);
    return secondRow != null;
  }

  @Override
  protected void buildBlocks(@NotNull final ASTNode blockNode, @NotNull final ArrayList<Block> builtBlocks) {
    for (ASTNode node = blockNode.getFirstChildNode(); node != null; node = node.getTreeNext()) {
      PsiElement element = node.getPsi();
      IElementType elementType = node.getElementType();

      if (isWhitespace(node, element, elementType)) {

      }
      else if (elementType == SqlElementTypes.SQL_DUMMY_BLOCK) {
        // Flattened so the dummy block's children are laid out as direct children of the clause.
        buildBlocks(node, builtBlocks);
      }
      else if (element instanceof IsExternal) {
        builtBlocks.add(new SqlFormattingBlock.ReadOnlyBlock(node));
      }
      else {
        Block block;

        Wrap wrap = null;
        Alignment alignment = null;
        Indent indent = null;

        boolean isRow = elementType == SqlCompositeElementTypes.SQL_PARENTHESIZED_EXPRESSION;
        boolean isComma = elementType == SqlTokens.SQL_COMMA;
        // Looks 1 and 3 put the row wrap, alignment and indent on each row, while look 2 puts the
        // wrap on the VALUES keyword and commas instead. In single-row mode the row fields are
        // null, so only look 2's none indent on VALUES takes effect, and other look values attach
        // nothing.
        switch (myMultiRowLook) {
          case 1:
          case 3:
            if (isRow) {
              wrap = myRowWrap;
              alignment = myRowAlignmentForRow;
              indent = myRowIndent;
            }
            break;
          case 2:
            // Sharing one alignment between VALUES and the commas lines each wrapped comma up
            // under the keyword.
            if (elementType == SqlTokens.SQL_VALUES) {
              wrap = myRowWrap;
              alignment = myRowAlignmentForComma;
              indent = Indent.getNoneIndent();
            }
            if (isComma) {
              wrap = myRowWrap;
              alignment = myRowAlignmentForComma;
              indent = myRowIndent;
            }
            else if (isRow) {
              // With look 2 a row gets the row alignment but no wrap, so line breaks come from the
              // commas before it.
              wrap = null;
              alignment = myRowAlignmentForRow;
              indent = null;
            }
            break;
        }

        if (isRow) {
          // Rows get the inner Row block so their contents use the value-level settings.
          block = new Row(node, myContext, wrap, alignment, indent);
        }
        else {
          block = createNestedBlock(node, wrap, alignment, indent);
        }
        builtBlocks.add(block);
      }
    }
  }

  @Override
  @Nullable
  protected Spacing getSpacingInner(@NotNull final SqlBlock block1, @NotNull final SqlBlock block2) {
    IElementType type2 = block2.getElementType();
    // A line comment runs to the end of its line, so whatever follows it must start on a new line.
    if (block1 instanceof SqlLineCommentBlock) return createLineBreak();

    // A row touches its following comma, giving (1, 2), (3, 4).
    if (block1 instanceof Row && type2 == SqlTokens.SQL_COMMA) return createHardSpace(0);

    return createHardSpace();
  }

  /**
   * Space requests made through createSpaces also produce hard spaces, matching getSpacingInner.
   */
  @Override
  protected Spacing createSpaces(int spaces) {
    return createHardSpace(spaces);
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  /**
   * Non-static so it can read the enclosing block's value wrap, alignments and indent; in
   * multi-row mode those are null except the no-wrap wrap.
   */
  private class Row extends AbstractSqlBlock {
    public Row(@NotNull final ASTNode node,
               @NotNull final SqlFormattingContext context,
               @Nullable final Wrap wrap,
               @Nullable final Alignment alignment,
               @Nullable final Indent indent) {
      super(node, context, wrap, alignment, indent);
    }

    @Override
    protected void buildBlocks(@NotNull final ASTNode blockNode, @NotNull final ArrayList<Block> builtBlocks) {
      for (ASTNode node = blockNode.getFirstChildNode(); node != null; node = node.getTreeNext()) {
        PsiElement element = node.getPsi();
        IElementType elementType = node.getElementType();

        if (isWhitespace(node, element, elementType)) {

        }
        else if (elementType == SqlElementTypes.SQL_DUMMY_BLOCK) {
          // Dummy blocks inside a row are flattened the same way as at clause level.
          buildBlocks(node, builtBlocks);
        }
        else if (element instanceof IsExternal) {
          builtBlocks.add(new SqlFormattingBlock.ReadOnlyBlock(node));
        }
        else {
          boolean isItem = element instanceof SqlExpression;

          Wrap wrap = null;
          Alignment alignment = null;
          Indent indent = null;

          if (isItem) {
            // Look 2 moves the wrap from the values to the parentheses and commas and drops the
            // value indent; other looks wrap and indent the values themselves.
            wrap = mySingleRowLook != 2 ? myValueWrap : null;
            alignment = myValueAlignmentForValue;
            indent = mySingleRowLook != 2 ? myValueIndent : null;
          }
          else if (elementType == SqlTokens.SQL_LEFT_PAREN) {
            wrap = mySingleRowLook == 2 ? myValueWrap : null;
            alignment = myValueAlignmentForComma;
          }
          else if (elementType == SqlTokens.SQL_COMMA) {
            wrap = mySingleRowLook == 2 ? myValueWrap : null;
            alignment = myValueAlignmentForComma;
            indent = myValueIndent;
          }
          else if (elementType == SqlTokens.SQL_RIGHT_PAREN) {
            wrap = mySingleRowLook == 2 ? myValueWrap : null;
          }

          Block block;
          // Parentheses and commas become symbol blocks, SQL expressions go through
          // SqlExpressionBlock.create, and any other child gets the default nested block.
          if (elementType == SqlTokens.SQL_LEFT_PAREN || elementType == SqlTokens.SQL_COMMA || elementType == SqlTokens.SQL_RIGHT_PAREN) {
            block = new SqlSymbol(node, myContext, wrap, alignment, indent);
          }
          else if (isItem) {
            block = SqlExpressionBlock.create(node, myContext, wrap, alignment, indent);
          }
          else {
            block = createNestedBlock(node, wrap, alignment, indent);
          }
          builtBlocks.add(block);
        }
      }
    }

    @Override
    @Nullable
    protected Spacing getSpacingInner(@NotNull final SqlBlock block1, @NotNull final SqlBlock block2) {
      IElementType type1 = block1.getElementType();
      IElementType type2 = block2.getElementType();
      if (block1 instanceof SqlLineCommentBlock) return createLineBreak();

      if (type1 == SqlTokens.SQL_LEFT_PAREN || type2 == SqlTokens.SQL_RIGHT_PAREN) {
        // Space just inside the parentheses follows SPACE_WITHIN_PARENTHESES: when set, the row
        // prints as ( 1, 2 ); when clear, it prints as (1, 2).
        return createHardSpace(myContext.commonSettings.SPACE_WITHIN_PARENTHESES ? 1 : 0);
      }
      else if (block1 instanceof SqlExpressionBlock && type2 == SqlTokens.SQL_COMMA) {
        // An expression touches its following comma, as in (1, 2); every other pair gets the
        // default hard space.
        return createHardSpace(0);
      }
      else {
        return createHardSpace();
      }
    }

    @Override
    public boolean isLeaf() {
      // A row is a leaf only when its node has no children.
      return myNode.getFirstChildNode() == null;
    }
  }
}
