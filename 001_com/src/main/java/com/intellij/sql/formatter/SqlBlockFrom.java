/*
 * Lays out a SQL FROM clause for the formatter. buildBlocks walks the clause's children and
 * flattens nested join expressions and FROM clauses into one list. It gives each child a wrap,
 * alignment and indent chosen from the FROM_LOOK and FROM_JOIN_PLACE settings. Table items are
 * split into primary ones, which follow FROM, and joined ones, which follow JOIN. The join
 * alignments, wraps and indents are mutable fields rebuilt at each primary table, so that table's
 * joins share them, and a counter tracks runs of join keywords. TableItem builds the pieces of one
 * table item and reads the outer alias alignments, while JoinWord holds each join keyword.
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
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.com.intellij.sql.formatter.SqlFormatting;
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings;
import com.intellij.sql.psi.IsExternal;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlElementTypes;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlImplUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlBlockFrom extends SqlSingleNodeSectionBlock {
  /**
   * Compared case-insensitively, so left join and LEFT JOIN both count as join keywords.
   */
  private static final Set<String> JOIN_WORDS = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
  static {
    JOIN_WORDS.addAll(Arrays.asList("CROSS", "NATURAL", "LEFT", "RIGHT", "INNER", "OUTER", "JOIN"));
  }

  /**
   * Raw FROM_LOOK value that the constructor and buildBlocks branch on for 1 to 4; any other value
   * gets no look-specific wrap, alignment or indent in buildBlocks.
   */
  private final int myLook;
  /**
   * Raw FROM_JOIN_PLACE value that picks the join keyword indent and wrap at each primary table;
   * values of 5 and above leave join keywords unaligned.
   */
  private final int myJoinPlace;

  private final @Nullable Alignment myAlignmentForComma;
  private final @Nullable Alignment myAlignmentForTable;
  private final @Nullable Alignment myAlignmentForAlias;
  private final @Nullable Alignment myAlignmentForComments;

  /**
   * Join settings for the current group of joins. They are reset whenever buildBlocks meets a
   * primary table item, then reused by every join keyword, ON clause and joined alias that
   * follows, until the next primary table.
   */
  private Alignment myJoinAlignment = null;
  private Alignment myJoinAlignmentForAlias = null;
  private Wrap myJoinWrap = null;
  private Wrap myJoinOnWrap = null;
  private Indent myJoinIndent = null;
  private Indent myJoinOnIndent = null;

  /**
   * myJoinOrderNumber counts join phrases since the last primary table. myJoinWordPosition is the
   * 1-based place of the current leaf in a run of adjacent join keywords, and 0 outside a run.
   */
  private int myJoinOrderNumber = 0;
  private int myJoinWordPosition = 0;

  private final @Nullable Wrap myPrimaryWrap;

  public SqlBlockFrom(@NotNull ASTNode node, @NotNull SqlFormattingContext context,
                      @Nullable Wrap wrap, @Nullable Alignment alignment, @Nullable Indent indent, boolean continuous) {
    super(node, context, wrap, alignment, indent, continuous);

    SqlCodeStyleSettings settings = myContext.customSettings;

    myLook = settings.FROM_LOOK;
    myJoinPlace = settings.FROM_JOIN_PLACE;

    // Only look 2 right-aligns FROM and commas, and look 4 leaves table items unaligned;
    // FROM_ALIGN_ALIASES controls both the alias and the comment alignments.
    myAlignmentForComma = (myLook == 2) ? createRightAlignment() : null;
    myAlignmentForTable = (myLook != 4) ? createLeftAlignment() : null;
    myAlignmentForAlias = settings.FROM_ALIGN_ALIASES ? createLeftAlignment() : null;
    myAlignmentForComments = settings.FROM_ALIGN_ALIASES ? createLeftAlignment() : null;

    WrapType collapseWrap;
    boolean wrapFirst;

    // Looks 1 to 3 always wrap primary tables, or wrap only when the line is too long if
    // FROM_COLLAPSE_SHORT is set. Look 4 wraps normally, and other looks pass a null type to
    // createWrap.
    switch (myLook) {
      case 1:
      case 2:
      case 3:
        collapseWrap = settings.FROM_COLLAPSE_SHORT ? WrapType.CHOP_DOWN_IF_LONG : WrapType.ALWAYS;
        break;
      case 4:
        collapseWrap = WrapType.NORMAL;
        break;
      default:
        collapseWrap = null;
    }

    // Only look 3 asks the primary wrap to apply to the first table as well.
    wrapFirst = (myLook == 3);
    myPrimaryWrap = createWrap(collapseWrap, wrapFirst);
  }

  protected void buildBlocks(@NotNull ASTNode blockNode, @NotNull ArrayList<Block> builtBlocks) {

    SqlCodeStyleSettings settings = myContext.customSettings;

    // Iterates the children of the given node. The recursive calls below reuse this loop on nested
    // nodes and append to the same list, so joins inside nested join expressions come out as flat
    // siblings.
    blockNode = blockNode.getFirstChildNode();
    while (blockNode != null) {
      PsiElement element = blockNode.getPsi();
      IElementType elementType = blockNode.getElementType();

      if (isWhitespace(blockNode, element, elementType)) {
        blockNode = blockNode.getTreeNext();
        continue;
      }

      if (elementType == SqlElementTypes.SQL_DUMMY_BLOCK || elementType == SqlCompositeElementTypes.SQL_JOIN_EXPRESSION ||
          elementType == SqlCompositeElementTypes.SQL_FROM_CLAUSE) {
        buildBlocks(blockNode, builtBlocks);
        blockNode = blockNode.getTreeNext();
        continue;
      }

      if (element instanceof IsExternal) {
        builtBlocks.add(new SqlFormattingBlock.ReadOnlyBlock(blockNode));

        blockNode = blockNode.getTreeNext();
        continue;
      }

      // Example: in FROM a LEFT OUTER JOIN b, checkTableItemIsPrimary finds FROM before a, so a is
      // primary, and finds JOIN before b, so b is joined.
      boolean isTableReference = elementType == SqlCompositeElementTypes.SQL_AS_EXPRESSION ||
                                 elementType == SqlCompositeElementTypes.SQL_TABLE_REFERENCE;
      boolean isPrimaryTableItem = isTableReference && checkTableItemIsPrimary(element);
      boolean isJoinedTableItem = isTableReference && !isPrimaryTableItem;

      // Only leaf words can be join keywords. A run of them counts up, e.g. LEFT 1, OUTER 2, JOIN
      // 3, and the first word of a run starts a new join phrase; any other child ends the run.
      if (!isTableReference && blockNode instanceof LeafPsiElement) {
        String word = blockNode.getText();
        if (JOIN_WORDS.contains(word)) {
          myJoinWordPosition++;
          if (myJoinWordPosition == 1) {
            myJoinOrderNumber++;
          }
        }
        else {
          myJoinWordPosition = 0;
        }
      }
      else {
        myJoinWordPosition = 0;
      }

      // A primary table starts a new group of joins. It gets fresh alignments, so its joins line
      // up with each other but not with another group's, and the order number goes back to 0.
      if (isPrimaryTableItem) {
        myJoinAlignment = myJoinPlace < 5 ? createLeftAlignment() : null;
        myJoinAlignmentForAlias = myAlignmentForAlias != null ? createLeftAlignment() : null;
        myJoinOrderNumber = 0;

        WrapType collapseWrap = settings.FROM_COLLAPSE_SHORT ? WrapType.CHOP_DOWN_IF_LONG : WrapType.ALWAYS;

        // Each join place sets the indent and wrap type of join keywords, and every join wrap is
        // created as a child of the primary wrap.
        switch (myJoinPlace) {
          case 1:
            myJoinIndent = Indent.getNoneIndent();
            myJoinWrap = Wrap.createChildWrap(myPrimaryWrap, collapseWrap, true);
            break;

          case 2:
            myJoinIndent = Indent.getSpaceIndent(5, true);
            myJoinWrap = Wrap.createChildWrap(myPrimaryWrap, collapseWrap, true);
            break;

          case 3:
            myJoinIndent = myLook == 3
                           ? Indent.getContinuationIndent(true)
                           : Indent.getNormalIndent(true);
            myJoinWrap = Wrap.createChildWrap(myPrimaryWrap, collapseWrap, true);
            break;

          case 4:
            // Example: with INDENT_SIZE 4 the join keywords get a space indent of 9. Only this
            // place creates the join wrap with the first-element flag false.
            int indent = myContext.commonSettings.getIndentOptions().INDENT_SIZE;
            myJoinIndent = Indent.getSpaceIndent(5 + indent, true);

            myJoinWrap = Wrap.createChildWrap(myPrimaryWrap, collapseWrap, false);
            break;

          case 5:
            myJoinIndent = Indent.getContinuationIndent(true);
            myJoinWrap = Wrap.createChildWrap(myPrimaryWrap, WrapType.NORMAL, true);
            break;

          default:
            myJoinIndent = null;
            myJoinWrap = null;
        }

        // ON clauses get a wrap only when a join place produced a join wrap. That wrap is always
        // applied only when FROM_JOIN_WRAP_ON is on and FROM_COLLAPSE_SHORT is off; otherwise it
        // applies only when the line is too long.
        if (myJoinWrap != null) {
          WrapType onSelectWrap = (settings.FROM_JOIN_WRAP_ON && !settings.FROM_COLLAPSE_SHORT) ? WrapType.ALWAYS : WrapType.CHOP_DOWN_IF_LONG;
          myJoinOnWrap = Wrap.createChildWrap(myJoinWrap, onSelectWrap, true);
          myJoinOnIndent = Indent.getContinuationIndent();
        }
        else {
          myJoinOnWrap = null;
          myJoinOnIndent = null;
        }
      }

      Alignment alignment = null;
      Wrap wrap = null;
      Indent indent = null;

      // Look-specific settings come first. Looks 1 and 3 align and wrap primary tables, look 2
      // aligns and wraps FROM and commas and also aligns primary tables, and look 4 only wraps
      // primary tables.
      switch (myLook) {
        case 1:
        case 3:
          if (isPrimaryTableItem) {
            alignment = myAlignmentForTable;
            wrap = myPrimaryWrap;
          }
          break;

        case 2:
          if (elementType == SqlTokens.SQL_FROM || elementType == SqlTokens.SQL_COMMA) {
            alignment = myAlignmentForComma;
            wrap = myPrimaryWrap;
          }
          if (isPrimaryTableItem) {
            alignment = myAlignmentForTable;
          }
          break;

        case 4:
          if (isPrimaryTableItem) {
            wrap = myPrimaryWrap;
          }
      }

      // Join settings apply only where the look chose nothing. Only the first word of a join run
      // gets them, so a phrase like LEFT OUTER JOIN wraps and aligns as one unit.
      if (alignment == null && wrap == null) {
        if (myJoinWordPosition == 1) {
          alignment = myJoinAlignment;
          wrap = myJoinWrap;
          indent = myJoinIndent;
        }
        if (elementType == SqlCompositeElementTypes.SQL_JOIN_CONDITION_CLAUSE) {
          wrap = myJoinOnWrap;
          indent = myJoinOnIndent;
        }
        if (elementType == SqlTokens.SQL_LINE_COMMENT || elementType == SqlTokens.MYSQL_LINE_COMMENT) {
          alignment = myAlignmentForComments;
        }
      }

      // Fallback indents for when neither the look nor the join logic gave one: FROM gets none,
      // look 2 commas get a space indent of 3, look 3 primary tables get a normal indent, and look
      // 4 primary tables get a continuation indent that skips the first item.
      if (indent == null) {
        if (elementType == SqlTokens.SQL_FROM) {
          indent = Indent.getNoneIndent();
        }
        else if (myLook == 2 && elementType == SqlTokens.SQL_COMMA) {
          indent = Indent.getSpaceIndent(3, true);
        }
        else if (myLook == 3 && isPrimaryTableItem) {
          indent = Indent.getNormalIndent();
        }
        else if (myLook == 4 && isPrimaryTableItem) {
          indent = Indent.getContinuationWithoutFirstIndent();
        }
      }

      // Children with no chosen wrap still get the block's nothing-wrap rather than null.
      if (wrap == null) {
        wrap = getNothingWrap();
      }

      Block block;

      // Every word in a join run becomes a JoinWord carrying its run position, table items become
      // TableItem blocks, ON clauses go to SqlExpressionBlock, and everything else becomes a
      // generic nested block.
      if (myJoinWordPosition > 0) {
        block = new JoinWord(blockNode, myContext, wrap, alignment, indent, myJoinOrderNumber, myJoinWordPosition);
      }
      else if (isTableReference) {
        block = new TableItem(blockNode, myContext, wrap, alignment, indent, isPrimaryTableItem, isJoinedTableItem);
      }
      else {
        if (elementType == SqlCompositeElementTypes.SQL_JOIN_CONDITION_CLAUSE) {
          block = SqlExpressionBlock.create(blockNode, myContext, wrap, alignment, indent);
        }
        else {
          block = createNestedBlock(blockNode, elementType, wrap, null, alignment, indent);
        }
      }

      builtBlocks.add(block);
      blockNode = blockNode.getTreeNext();
    }
  }

  // A table item is primary when a FROM, not a JOIN, precedes it here or at an enclosing level.
  private static boolean checkTableItemIsPrimary(@NotNull PsiElement element) {
    // The nearest earlier sibling that is FROM or JOIN decides: FROM makes the item primary and
    // JOIN makes it joined, while other siblings are skipped.
    PsiElement e = element.getPrevSibling();

    while (e != null) {
      IElementType elementType = SqlImplUtil.getElementType(e);
      if (elementType == SqlTokens.SQL_FROM) return true;
      if (elementType == SqlTokens.SQL_JOIN) return false;

      e = e.getPrevSibling();
    }

    // With no deciding sibling at this level, the search repeats from the parent, and the item
    // counts as primary once the tree root is reached.
    PsiElement p = element.getParent();
    if (p == null) {
      return true;
    }

    return checkTableItemIsPrimary(p);
  }

  @Nullable
  protected Spacing getSpacingInner(@NotNull final SqlBlock block1, @NotNull final SqlBlock block2) {
    // Falls back to a safe spacing that keeps no line breaks or blank lines when commonSpacing has
    // no rule for the pair.
    Spacing spacing = SqlFormatting.commonSpacing(myContext, block1, block2);
    if (spacing == null) {
      spacing = Spacing.createSafeSpacing(false, 0);
    }

    return spacing;
  }

  /**
   * Block for one table reference or aliased table; the flags come from buildBlocks and select
   * which outer alias alignment its alias uses.
   */
  private class TableItem extends AbstractSqlBlock {
    private final boolean isPrimary;
    private final boolean isJoined;

    public TableItem(@NotNull ASTNode node,
                     @NotNull SqlFormattingContext context,
                     @Nullable Wrap wrap,
                     @Nullable Alignment alignment,
                     @Nullable Indent indent,
                     boolean isPrimary,
                     boolean isJoined) {
      super(node, context, wrap, alignment, indent);
      this.isPrimary = isPrimary;
      this.isJoined = isJoined;
    }

    protected void buildBlocks(@NotNull ASTNode blockNode, @NotNull ArrayList<Block> builtBlocks) {
      ASTNode node = blockNode.getFirstChildNode();
      while (node != null) {
        PsiElement element = node.getPsi();
        IElementType elementType = node.getElementType();

        if (isWhitespace(node, element, elementType)) {
          node = node.getTreeNext();
          continue;
        }

        // Descends into AS expressions so the table and its alias become direct sub-blocks; the
        // recursive call makes that AS node the parent checked below.
        if (elementType == SqlElementTypes.SQL_DUMMY_BLOCK || elementType == SqlCompositeElementTypes.SQL_AS_EXPRESSION) {
          buildBlocks(node, builtBlocks);
          node = node.getTreeNext();
          continue;
        }

        if (element instanceof IsExternal) {
          builtBlocks.add(new SqlFormattingBlock.ReadOnlyBlock(node));

          node = node.getTreeNext();
          continue;
        }

        Alignment aliasAlignment = null;
        // Only an identifier directly inside an AS expression counts as the alias. Primary items
        // use the FROM-wide alias alignment, and joined items use the alignment of their join
        // group, read from the outer block when these sub-blocks are built.
        if (elementType == SqlCompositeElementTypes.SQL_IDENTIFIER && blockNode.getElementType() == SqlCompositeElementTypes.SQL_AS_EXPRESSION) {
          if (isPrimary) aliasAlignment = myAlignmentForAlias;
          else if (isJoined) aliasAlignment = myJoinAlignmentForAlias;
        }

        Block block = createNestedBlock(node, getNothingWrap(), aliasAlignment, null);
        builtBlocks.add(block);

        node = node.getTreeNext();
      }
    }

    @Nullable
    protected Spacing getSpacingInner(@NotNull final SqlBlock block1, @NotNull final SqlBlock block2) {
      IElementType type1 = block1.getElementType();
      IElementType type2 = block2.getElementType();

      Spacing spacing;

      // No space after an opening parenthesis, before a comma or closing parenthesis, or on either
      // side of a period, e.g. schema.table; all other pairs use the common SQL spacing.
      if (type1 == SqlTokens.SQL_LEFT_PAREN || type2 == SqlTokens.SQL_COMMA || type2 == SqlTokens.SQL_RIGHT_PAREN
        || type1 == SqlTokens.SQL_PERIOD || type2 == SqlTokens.SQL_PERIOD) {
        spacing = createHardSpace(0);
      }
      else {
        spacing = SqlFormatting.commonSpacing(myContext, block1, block2);
        if (spacing == null) {
          spacing = Spacing.createSafeSpacing(false, 0);
        }
      }

      return spacing;
    }

    /**
     * A table item with no child nodes is a leaf and gets no sub-blocks.
     */
    public boolean isLeaf() {
      return myNode.getFirstChildNode() == null;
    }
  }

  /**
   * Block for one join keyword; its run position goes to SqlWord as the sequential position, and
   * the join order number is stored alongside it.
   */
  private static class JoinWord extends SqlWord {
    final int myJoinOrderNumber;

    public JoinWord(@NotNull ASTNode node,
                    @NotNull SqlFormattingContext context,
                    @Nullable Wrap wrap,
                    @Nullable Alignment alignment,
                    @Nullable Indent indent,
                    int joinOrderNumber,
                    int sequentialPosition) {
      super(node, context, wrap, alignment, indent, sequentialPosition);
      myJoinOrderNumber = joinOrderNumber;
    }
  }
}
