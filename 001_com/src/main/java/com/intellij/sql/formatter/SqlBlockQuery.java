/*
 * Builds the formatting block tree for a whole SQL query, with extra handling for the INSERT and
 * DELETE categories. The constructor decides once whether the query may collapse onto one line,
 * and it fixes the wrap, alignment and indent that the top-level clauses share. buildBlocks then
 * walks the child nodes, flattens wrapper nodes and hands each clause to a dedicated block class
 * such as SqlBlockInto, SqlBlockSelect or SqlBlockWhere. getSpacingInner reuses the collapse
 * decision to put section blocks on the same line or on separate lines.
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
import com.intellij.sql.psi.IsExternal;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlElementTypes;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;

import java.util.ArrayList;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlBlockQuery extends AbstractSqlBlock {
  private final SqlQueryCategory myCategory;
  private final boolean mySubQuery;
  /**
   * True when the whole query may stay on one line; it decides both the primary wrap type and
   * whether getSpacingInner joins sections with a space or a line break.
   */
  private final boolean myWholeQueryAllowedToCollapse;

  private final @Nullable Alignment myPrimaryAlignment;
  private final @Nullable Wrap myPrimaryWrap;
  private final @Nullable Indent myPrimaryIndent;

  private @Nullable IElementType myFirstKeyword;

  /**
   * Set only for DELETE queries and used by the SmallInnerItem blocks built for table references
   * and AS expressions, so in other categories those blocks get no wrap or indent.
   */
  private @Nullable Wrap myInnerWrap = null;
  private @Nullable Indent myInnerIndent = null;

  public SqlBlockQuery(@NotNull SqlQueryCategory category,
                       @NotNull final ASTNode node,
                       @NotNull final SqlFormattingContext context,
                       @Nullable final Wrap wrap,
                       @Nullable final Alignment alignment,
                       @Nullable final Indent indent) {
    this(category, node, context, wrap, alignment, indent, false);
  }

  public SqlBlockQuery(@NotNull SqlQueryCategory category,
                       @NotNull final ASTNode node,
                       @NotNull final SqlFormattingContext context,
                       @Nullable final Wrap wrap,
                       @Nullable final Alignment alignment,
                       @Nullable final Indent indent,
                       final boolean isSubQuery) {
    super(node, context, wrap, alignment, indent);
    myCategory = category;

    // A query counts as a subquery when the caller says so or when SqlFormatting recognises its
    // node as one; the result feeds the collapse rule below and SqlBlockSelect.
    mySubQuery = isSubQuery || SqlFormatting.isSubQuery(node);

    boolean allowToCollapse;
    final int q1s = context.customSettings.QUERY_IN_ONE_STRING;
    // QUERY_IN_ONE_STRING value 3 allows collapsing any query and value 2 only subqueries; any
    // other value puts each clause on its own line.
    if (q1s == 3 || q1s == 2 && mySubQuery) {
      allowToCollapse = true;
      final int margin = context.codeStyleSettings.RIGHT_MARGIN;
      final int length = node.getTextLength();
      // Text no longer than the margin collapses without counting. Otherwise only non-whitespace
      // characters are counted, and collapsing is refused once the count plus 7 reaches the
      // margin: with margin 120, a 150-character query holding 40 whitespace characters has 110
      // others, never reaches 113, and so still collapses.
      if (length > margin) {
        // estimate whether the collapsed query fits the right margin, ignoring whitespace
        final String text = node.getText();
        final int n = text.length();
        int m = 0;
        for (int i = 0; i < n; i++) {
          final char c = text.charAt(i);
          if (!Character.isWhitespace(c) && ++m + 7 >= margin) {
            allowToCollapse = false;
            break;
          }
        }
      }
    }
    else {
      allowToCollapse = false;
    }
    myWholeQueryAllowedToCollapse = allowToCollapse;

    // All clauses share this wrap, so with CHOP_DOWN_IF_LONG they break together only when the
    // query does not fit, and with ALWAYS each clause starts a new line.
    myPrimaryWrap = createWrap(allowToCollapse ? WrapType.CHOP_DOWN_IF_LONG : WrapType.ALWAYS, false);
    myPrimaryAlignment = createLeftAlignment();
    myPrimaryIndent = Indent.getNoneIndent();

    if (category == SqlQueryCategory.QUERY_DELETE) {
      // A NORMAL child of the primary wrap: table references and aliases in a DELETE wrap only as
      // needed, with a continuation indent.
      myInnerWrap = Wrap.createChildWrap(myPrimaryWrap, WrapType.NORMAL, false);
      myInnerIndent = Indent.getContinuationIndent();
    }
  }

  protected void buildBlocks(@NotNull final ASTNode blockNode, @NotNull final ArrayList<Block> builtBlocks) {
    for (ASTNode node = blockNode.getFirstChildNode(); node != null; node = node.getTreeNext()) {
      final PsiElement element = node.getPsi();
      final IElementType elementType = node.getElementType();

      if (isWhitespace(node, element, elementType)) continue;

      // These containers are flattened, so their clauses become direct children of this block and
      // share the primary alignment; the recursion keeps them in source order.
      if (elementType == SqlElementTypes.SQL_DUMMY_BLOCK ||
          elementType == SqlCompositeElementTypes.SQL_TABLE_EXPRESSION ||

          elementType == SqlCompositeElementTypes.SQL_INSERT_DML_INSTRUCTION ||
          elementType == SqlCompositeElementTypes.SQL_DELETE_DML_INSTRUCTION ||
          elementType == SqlCompositeElementTypes.SQL_UPDATE_DML_INSTRUCTION ||
          elementType == SqlCompositeElementTypes.SQL_DML_INSTRUCTION ||

          elementType == SqlCompositeElementTypes.SQL_WITH_QUERY_EXPRESSION ||
          elementType == SqlCompositeElementTypes.SQL_QUERY_EXPRESSION) {
        buildBlocks(node, builtBlocks);
      }
      else if (element instanceof IsExternal) {
        builtBlocks.add(new SqlFormattingBlock.ReadOnlyBlock(node));
      }
      else {
        Wrap wrap = null;
        Alignment alignment = null;
        Indent indent = null;
        boolean continuous = false;
        final boolean isKeyWord = elementType instanceof SqlKeywordTokenType;
        // Keywords are upper-cased with the root locale, so REPLACE matches in any letter case and
        // under any default locale.
        final String word = isKeyWord ? node.getText().toUpperCase(Locale.ROOT) : "";

        // In a DELETE, a FROM clause whose first child is missing or is not the FROM keyword is
        // marked continuous: below it loses wrap and alignment and becomes a continuous
        // SqlBlockFrom.
        if (myCategory == SqlQueryCategory.QUERY_DELETE && elementType == SqlCompositeElementTypes.SQL_FROM_CLAUSE) {
          final PsiElement element1 = element.getFirstChild();
          if (element1 == null || SqlImplUtil.getElementType(element1) != SqlCommonKeywords.SQL_FROM) {
            continuous = true;
          }
        }

        if (myCategory == SqlQueryCategory.QUERY_INSERT) {
          if (isKeyWord && (elementType == SqlCommonKeywords.SQL_INSERT || word.equals("REPLACE"))) {
            wrap = myPrimaryWrap;
            alignment = myPrimaryAlignment;
            indent = myPrimaryIndent;
          }
          else if (elementType == SqlCommonKeywords.SQL_INTO) {
            // INSERT_INTO_NL 1 aligns INTO with INSERT on the primary wrap, 2 forbids wrapping
            // before it, and 0 or any other value leaves it with no settings.
            switch (myContext.customSettings.INSERT_INTO_NL) {
              case 0:
                break;
              case 1:
                wrap = myPrimaryWrap;
                alignment = myPrimaryAlignment;
                indent = myPrimaryIndent;
                break;
              case 2:
                wrap = createWrap(WrapType.NONE, false);
                break;
            }
          }
          else if (elementType == SqlCompositeElementTypes.SQL_TABLE_COLUMNS_LIST) {
            // The column list is kept continuous, so SqlBlockInto receives a NONE wrap and a none
            // indent.
            continuous = true;
          }
        }

        // Checked before the clause list, so a continuous FROM clause or column list never picks
        // up the primary wrap and alignment.
        if (continuous) {
          wrap = createWrap(WrapType.NONE, false);
          alignment = null;
          indent = Indent.getNoneIndent();
        }
        else if (elementType == SqlCompositeElementTypes.SQL_VALUES_EXPRESSION ||
                 elementType == SqlCompositeElementTypes.SQL_SET_CLAUSE ||
                 elementType == SqlCompositeElementTypes.SQL_SELECT_CLAUSE ||
                 elementType == SqlCompositeElementTypes.SQL_FROM_CLAUSE ||
                 elementType == SqlCompositeElementTypes.SQL_WHERE_CLAUSE ||
                 elementType == SqlCompositeElementTypes.SQL_HAVING_CLAUSE ||
                 elementType == SqlCompositeElementTypes.SQL_HIERARCHICAL_QUERY_CLAUSE ||
                 elementType == SqlCompositeElementTypes.SQL_GROUP_BY_CLAUSE ||
                 elementType == SqlCompositeElementTypes.SQL_ORDER_BY_CLAUSE ||
                 elementType == SqlCompositeElementTypes.SQL_CLAUSE) {
          wrap = myPrimaryWrap;
          alignment = myPrimaryAlignment;
          indent = myPrimaryIndent;
        }

        final Block theBlock;

        if (elementType == SqlCompositeElementTypes.SQL_TABLE_COLUMNS_LIST) {
          theBlock = new SqlBlockInto(node, myContext, wrap, alignment, indent, continuous);
        }
        else if (elementType == SqlCompositeElementTypes.SQL_VALUES_EXPRESSION) {
          theBlock = new SqlBlockValues(node, myContext, wrap, alignment, indent);
        }
        else if (elementType == SqlCompositeElementTypes.SQL_SET_CLAUSE) {
          theBlock = new SqlBlockSet(node, myContext, wrap, alignment, indent);
        }
        else if (elementType == SqlCompositeElementTypes.SQL_WITH_CLAUSE) {
          theBlock = new SqlBlockWith(node, myContext, wrap, alignment, indent);
        }
        else if (elementType == SqlCompositeElementTypes.SQL_SELECT_CLAUSE) {
          theBlock = new SqlBlockSelect(node, myContext, wrap, alignment, indent, mySubQuery);
        }
        else if (elementType == SqlCompositeElementTypes.SQL_FROM_CLAUSE) {
          theBlock = new SqlBlockFrom(node, myContext, wrap, alignment, indent, continuous);
        }
        else if (elementType == SqlCompositeElementTypes.SQL_WHERE_CLAUSE || elementType == SqlCompositeElementTypes.SQL_HAVING_CLAUSE || elementType == SqlCompositeElementTypes.SQL_HIERARCHICAL_QUERY_CLAUSE) {
          theBlock = new SqlBlockWhere(node, myContext, wrap, alignment, indent);
        }
        else if (elementType == SqlCompositeElementTypes.SQL_GROUP_BY_CLAUSE ||
                 elementType == SqlCompositeElementTypes.SQL_ORDER_BY_CLAUSE) {
          theBlock = new SqlBlockGroupOrder(node, myContext, wrap, alignment, indent);
        }
        else if (elementType == SqlCompositeElementTypes.SQL_TABLE_REFERENCE || elementType == SqlCompositeElementTypes.SQL_AS_EXPRESSION) {
          // Uses the DELETE-only inner settings and ignores the wrap, alignment and indent
          // computed above.
          theBlock = new SmallInnerItem(node, myContext, myInnerWrap, null, myInnerIndent);
        }
        else if (elementType == SqlTokens.SQL_COMMA) {
          // Commas get no wrap, alignment or indent; a comma followed by a table reference is then
          // joined to it by a hard space in getSpacingInner.
          theBlock = new SqlSymbol(node, myContext, null, null, null);
        }
        else theBlock = createNestedBlock(node, wrap, alignment, indent);
        builtBlocks.add(theBlock);
      }
    }
  }

  @Override
  protected @Nullable Spacing getSpacingInner(@NotNull SqlBlock block1, @NotNull SqlBlock block2) {
    final IElementType type1 = block1.getElementType();
    final IElementType type2 = block2.getElementType();

    final Spacing spacing;
    // SqlBlockInto is one such section, and since INSERT column lists are always continuous it is
    // inlined even when the query as a whole may not collapse.
    if (block2 instanceof SqlSingleNodeSectionBlock) {
      // sections are inlined or put on a new line depending on whether the query may collapse
      final boolean inner = ((SqlSingleNodeSectionBlock)block2).myContinuous;
      final boolean mayInline = myWholeQueryAllowedToCollapse || inner;
      spacing = mayInline ? createHardSpace() : createLineBreak();
    }
    else if (type1 == SqlTokens.SQL_COMMA && type2 == SqlCompositeElementTypes.SQL_TABLE_REFERENCE) {
      spacing = createHardSpace();
    }
    else spacing = super.getSpacingInner(block1, block2);
    return spacing;
  }

  @Override
  protected Spacing createSpaces(int spaces) {
    return createHardSpace(spaces);
  }

  public boolean isLeaf() {
    return false;
  }

  /**
   * Keeps a table reference or AS expression together: its children are built with no wrap,
   * alignment or indent, and every pair of them is separated by a hard space.
   */
  private static class SmallInnerItem extends AbstractSqlBlock {
    public SmallInnerItem(@NotNull final ASTNode node,
                          @NotNull final SqlFormattingContext context,
                          @Nullable final Wrap wrap,
                          @Nullable final Alignment alignment,
                          @Nullable final Indent indent) {
      super(node, context, wrap, alignment, indent);
    }

    protected void buildBlocks(@NotNull final ASTNode blockNode, @NotNull final ArrayList<Block> builtBlocks) {
      for (ASTNode node = blockNode.getFirstChildNode(); node != null; node = node.getTreeNext()) {
        final PsiElement element = node.getPsi();
        final IElementType elementType = node.getElementType();

        if (isWhitespace(node, element, elementType)) continue;

        if (elementType == SqlElementTypes.SQL_DUMMY_BLOCK) {
          buildBlocks(node, builtBlocks);
        }
        else if (element instanceof IsExternal) {
          builtBlocks.add(new SqlFormattingBlock.ReadOnlyBlock(node));
        }
        else {
          final Block theBlock = createNestedBlock(node, null, null, null);
          builtBlocks.add(theBlock);
        }
      }
    }

    protected @Nullable Spacing getSpacingInner(@NotNull SqlBlock block1, @NotNull SqlBlock block2) {
      return createHardSpace();
    }

    public boolean isLeaf() {
      // A node without children is a leaf; otherwise its children come from buildBlocks.
      return myNode.getFirstChildNode() == null;
    }
  }

}
