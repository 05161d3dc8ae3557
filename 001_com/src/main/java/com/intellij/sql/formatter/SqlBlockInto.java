/*
 * Lays out a parenthesised table column list as one child block per column, parenthesis and comma.
 * The constructor derives a wrap, two alignments and an indent from the INSERT_LOOK setting.
 * buildBlocks hands these to children by element type: look 2 puts the wrap on the parentheses and
 * commas, and any other look puts wrap and indent on the column references. SqlBlockQuery creates
 * this block for table column lists and passes its continuous flag through to the section base
 * class.
 */
package com.intellij.sql.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.IsExternal;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlElementTypes;
import com.intellij.sql.psi.SqlTokens;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlBlockInto extends SqlSingleNodeSectionBlock {

  /**
   * Layout style read once from INSERT_LOOK; the value 2 moves wrapping from the column items to
   * the parentheses and commas in buildBlocks.
   */
  private final int myLook;
  private final Wrap myPrimaryWrap;
  /**
   * Shared by the left parenthesis and every comma, so the formatter lines the commas up under the
   * opening parenthesis.
   */
  private final Alignment myPrimaryAlignmentForComma;
  private final Alignment myPrimaryAlignmentForItem;
  private final Indent myPrimaryIndent;

  public SqlBlockInto(@NotNull final ASTNode node,
                      @NotNull final SqlFormattingContext context,
                      @Nullable final Wrap wrap,
                      @Nullable final Alignment alignment,
                      @Nullable final Indent indent,
                      final boolean continuous) {
    super(node, context, wrap, alignment, indent, continuous);

    myLook = context.customSettings.INSERT_LOOK;
    myPrimaryWrap = createWrapByLook(myLook, context.customSettings.INSERT_COLLAPSE, false);
    myPrimaryAlignmentForComma = SqlFormatHelper.createAlignmentForDelimiterByLook(myLook);
    myPrimaryAlignmentForItem = SqlFormatHelper.createAlignmentForItemByLook(myLook);
    myPrimaryIndent = SqlFormatHelper.createIndentByLook(myLook, 6, 1);
  }

  protected void buildBlocks(@NotNull final ASTNode blockNode, @NotNull final ArrayList<Block> builtBlocks) {
    for (ASTNode node = blockNode.getFirstChildNode(); node != null; node = node.getTreeNext()) {
      final PsiElement element = node.getPsi();
      final IElementType elementType = node.getElementType();

      if (isWhitespace(node, element, elementType)) continue;

      // Dummy blocks and reference lists are transparent: their children are added straight to
      // this block's list, so columns nested inside them still get the item settings.
      if (elementType == SqlElementTypes.SQL_DUMMY_BLOCK || elementType == SqlCompositeElementTypes.SQL_REFERENCE_LIST) {
        buildBlocks(node, builtBlocks);
      }
      else if (element instanceof IsExternal) {
        builtBlocks.add(new SqlFormattingBlock.ReadOnlyBlock(node));
      }
      else {
        Wrap wrap = null;
        Alignment alignment = null;
        Indent indent = null;

        final boolean isItem = elementType == SqlCompositeElementTypes.SQL_COLUMN_REFERENCE;
        if (isItem) {
          // With look 2 the columns are neither wrapped nor indented themselves; the line breaks
          // go before the parentheses and commas instead.
          wrap = myLook != 2 ? myPrimaryWrap : null;
          alignment = myPrimaryAlignmentForItem;
          indent = myLook != 2 ? myPrimaryIndent : null;
        }
        else if (elementType == SqlTokens.SQL_LEFT_PAREN) {
          wrap = myLook == 2 ? myPrimaryWrap : null;
          alignment = myPrimaryAlignmentForComma;
        }
        else if (elementType == SqlTokens.SQL_COMMA) {
          wrap = myLook == 2 ? myPrimaryWrap : null;
          alignment = myPrimaryAlignmentForComma;
          indent = myPrimaryIndent;
        }
        else if (elementType == SqlTokens.SQL_RIGHT_PAREN) {
          wrap = myLook == 2 ? myPrimaryWrap : null;
        }

        final Block theBlock;
        if (elementType == SqlTokens.SQL_LEFT_PAREN || elementType == SqlTokens.SQL_COMMA ||
            elementType == SqlTokens.SQL_RIGHT_PAREN) {
          // Parentheses and commas become SqlSymbol blocks carrying the wrap, alignment and indent
          // chosen above; the right parenthesis gets only a wrap.
          theBlock = new SqlSymbol(node, myContext, wrap, alignment, indent);
        }
        else if (isItem) {
          theBlock = SqlExpressionBlock.create(node, myContext, wrap, alignment, indent);
        }
        else {
          theBlock = createNestedBlock(node, wrap, alignment, indent);
        }
        builtBlocks.add(theBlock);
      }
    }
  }

  public boolean isLeaf() {
    return false;
  }


}
