/*
 * Formats the assignment list of a SET clause. The constructor turns SET_LOOK into one wrap, one
 * indent and several alignments that every child of the block shares. buildBlocks walks the
 * children, inlining dummy blocks and keeping external elements read-only. It hands the SET
 * keyword, commas, assignments and line comments the wrap, indent and alignment chosen for the
 * current look. Each assignment becomes an inner AssignmentItem, which uses the outer block's
 * shared '=' alignment so the signs can line up across rows.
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
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings;
import com.intellij.sql.psi.IsExternal;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlElementTypes;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlBlockSet extends SqlSingleNodeSectionBlock {
  /**
   * Holds the SET_LOOK setting. Values 2, 3 and 4 each choose different wrap, alignment and indent
   * below; any other value takes the default branches.
   */
  private final int myLook;
  /**
   * Each alignment is created once per SET block and given to several children, so those children
   * line up in one column.
   */
  @Nullable private final Alignment myAlignmentForComma;
  @Nullable private final Alignment myAlignmentForItem;
  @Nullable private final Alignment myAlignmentForEqualSign;
  @Nullable private final Alignment myAlignmentForComments;

  @Nullable private final Wrap myPrimaryWrap;
  @Nullable private final Indent myPrimaryIndent;

  public SqlBlockSet(@NotNull ASTNode node,
                     @NotNull SqlFormattingContext context,
                     @Nullable Wrap wrap,
                     @Nullable Alignment alignment,
                     @Nullable Indent indent) {
    super(node, context, wrap, alignment, indent);
    final SqlCodeStyleSettings customSettings = myContext.customSettings;

    myLook = customSettings.SET_LOOK;
    //primary wrapping block
    boolean primaryWrapFirst = myLook == 3 || myLook == 2;

    // Look 4 uses a NORMAL wrap. Other looks use CHOP_DOWN_IF_LONG when SET_IN_ONE_STRING is set
    // and ALWAYS when it is not. Example: look 1 with SET_IN_ONE_STRING false gives ALWAYS, so
    // each assignment that carries this wrap starts a new line.
    WrapType primaryWrapType = myLook == 4 ? WrapType.NORMAL :
                               (customSettings.SET_IN_ONE_STRING ? WrapType.CHOP_DOWN_IF_LONG : WrapType.ALWAYS);

    myPrimaryWrap = createWrap(primaryWrapType, primaryWrapFirst);

    // Look 2 right-aligns the SET keyword and the commas. Look 4 aligns nothing. Every other look
    // left-aligns the assignments.
    if (myLook == 2) {
      myAlignmentForComma = createRightAlignment();
      myAlignmentForItem = null;
    }
    else if (myLook == 4) {
      myAlignmentForComma = null;
      myAlignmentForItem = null;
    }
    else {
      myAlignmentForItem = createLeftAlignment();
      myAlignmentForComma = null;
    }
    // The equal-sign and comment alignments both depend on SET_ALIGN_EQUAL_SIGN, so when it is
    // off, trailing line comments are not aligned either.
    myAlignmentForEqualSign = myContext.customSettings.SET_ALIGN_EQUAL_SIGN ? createLeftAlignmentBS() : null;
    myAlignmentForComments = myContext.customSettings.SET_ALIGN_EQUAL_SIGN ? createLeftAlignmentBS() : null;

    // Look 3 uses a normal indent. Every other look gets a two-space indent; the true flag makes
    // it relative to the direct parent.
    switch (myLook) {
      case 2:
        myPrimaryIndent = Indent.getSpaceIndent(2, true);
        break;
      case 3:
        myPrimaryIndent = Indent.getNormalIndent();
        break;
      default:
        myPrimaryIndent = Indent.getSpaceIndent(2, true);
        break;
    }
  }

  @Override
  protected void buildBlocks(@NotNull ASTNode blockNode, @NotNull ArrayList<Block> builtBlocks) {
    for (ASTNode node = blockNode.getFirstChildNode(); node != null; node = node.getTreeNext()) {
      final PsiElement element = node.getPsi();
      final IElementType elementType = node.getElementType();
      if (isWhitespace(node, element, elementType)) continue;

      // Children of a dummy block are added to this same list, so they receive the same shared
      // wrap and alignments as direct children.
      if (elementType == SqlElementTypes.SQL_DUMMY_BLOCK) {
        buildBlocks(node, builtBlocks);
        continue;
      }

      if (element instanceof IsExternal) {
        builtBlocks.add(new SqlFormattingBlock.ReadOnlyBlock(node));
        continue;
      }

      Wrap wrap = null;
      Alignment alignment = null;
      Indent indent = null;

      boolean isItem = false;
      // The SET keyword shares the comma alignment, so in look 2 its right edge lines up with the
      // commas.
      if (elementType == SqlTokens.SQL_SET) {
        alignment = myAlignmentForComma;
      }
      else if (elementType == SqlTokens.SQL_COMMA) {
        alignment = myAlignmentForComma;

        // In look 2 the wrap and indent go on the commas, which then start the lines. Other looks
        // put them on the assignments instead.
        if (myLook == 2) {
          indent = myPrimaryIndent;
          wrap = myPrimaryWrap;
        }
      }
      else if (elementType == SqlCompositeElementTypes.SQL_SET_ASSIGNMENT) {
        isItem = true;
        alignment = myAlignmentForItem;
        // Look 0 and negative values leave assignments without wrap or indent. Look 2 is excluded
        // because its commas carry them instead.
        if (myLook > 0 && myLook != 2) {
          indent = myPrimaryIndent;
          wrap = myPrimaryWrap;
        }
      }
      else if (elementType == SqlTokens.SQL_LINE_COMMENT || elementType == SqlTokens.MYSQL_LINE_COMMENT) {
        alignment = myAlignmentForComments;
      }

      Block formattingBlock;
      // Keyword tokens become SqlWord blocks, assignments become AssignmentItem, and everything
      // else goes through createNestedBlock.
      if (elementType instanceof SqlKeywordTokenType) {
        formattingBlock = new SqlWord(node, myContext, wrap, alignment, indent, 0);
      }
      else if (isItem) {
        formattingBlock = new AssignmentItem(node, myContext, wrap, alignment, indent);
      }
      else {
        formattingBlock = createNestedBlock(node, wrap, alignment, indent);
      }
      builtBlocks.add(formattingBlock);
    }
  }

  @Nullable
  @Override
  protected Spacing getSpacingInner(@NotNull SqlBlock block1, @NotNull SqlBlock block2) {
    final IElementType type2 = block2.getElementType();
    // A line break must follow a line comment; otherwise the next token would end up inside the
    // comment.
    if (block1 instanceof SqlLineCommentBlock) {
      return createLineBreak();
    }
    // A comma sits directly after the previous item with zero spaces, except in look 2, which uses
    // a normal hard space.
    if (type2 == SqlTokens.SQL_COMMA && myLook != 2) {
      return createHardSpace(0);
    }
    return createHardSpace();
  }

  @Override
  protected Spacing createSpaces(int spaces) {return createHardSpace(spaces); }

  @Override
  public boolean isLeaf() {
    // Always reports children, so the formatter descends into the SET list.
    return false;
  }

  /**
   * AssignmentItem is an inner (non-static) class so that it can reach the outer block's
   * myAlignmentForEqualSign.
   */
  private class AssignmentItem extends AbstractSqlBlock {
    public AssignmentItem(@NotNull ASTNode node,
                          @NotNull SqlFormattingContext context,
                          @Nullable Wrap wrap,
                          @Nullable Alignment alignment,
                          @Nullable Indent indent) {
      super(node, context, wrap, alignment, indent);
    }

    @Override
    protected void buildBlocks(@NotNull ASTNode blockNode, @NotNull ArrayList<Block> builtBlocks) {
      for (ASTNode node = blockNode.getFirstChildNode(); node != null; node = node.getTreeNext()) {
        final PsiElement element = node.getPsi();
        final IElementType elementType = node.getElementType();
        if (isWhitespace(node, element, elementType)) continue;

        if (elementType == SqlElementTypes.SQL_DUMMY_BLOCK) {
          buildBlocks(node, builtBlocks);
          continue;
        }

        if (element instanceof IsExternal) {
          builtBlocks.add(new SqlFormattingBlock.ReadOnlyBlock(node));
          continue;
        }

        // Only the '=' token gets an alignment. Because every item shares the outer one, the '='
        // signs line up when SET_ALIGN_EQUAL_SIGN is on; when it is off, the alignment is null and
        // nothing is aligned.
        Alignment alignment = elementType == SqlTokens.SQL_OP_EQ ? myAlignmentForEqualSign : null;
        Block formattingBlock = createNestedBlock(node, null, alignment, null);
        builtBlocks.add(formattingBlock);
      }
    }

    @Nullable
    @Override
    protected Spacing getSpacingInner(@NotNull SqlBlock block1, @NotNull SqlBlock block2) {
      // For a SET assignment node, every pair of adjacent children gets exactly one hard space,
      // for example a = 1.
      if (myElementType == SqlCompositeElementTypes.SQL_SET_ASSIGNMENT) {
        return createHardSpace(1);
      }
      else {
        return super.getSpacingInner(block1, block2);
      }
    }

    @Override
    public boolean isLeaf() {
      // A node with no children is treated as a leaf, so the formatter stops descending there.
      return myNode.getFirstChildNode() == null;
    }
  }
}
