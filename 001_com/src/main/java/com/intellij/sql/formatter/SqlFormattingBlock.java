package com.intellij.sql.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.alignment.AlignmentStrategy;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.IsExternal;
import com.intellij.sql.psi.SqlElementTypes;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The generic block: its children get nested blocks of their own kinds, dummy nodes are looked
 * through, and nodes from outside the SQL text are kept as they are.
 */
public class SqlFormattingBlock extends AbstractSqlBlock {
  @Nullable private final AlignmentStrategy myStrategy;

  public SqlFormattingBlock(@NotNull ASTNode node, @NotNull SqlFormattingContext context, @Nullable Wrap wrap,
                            @Nullable Alignment alignment, @Nullable AlignmentStrategy strategy, @Nullable Indent indent) {
    super(node, context, wrap, alignment, indent);
    myStrategy = strategy;
  }

  @Override
  protected void buildBlocks(@NotNull ASTNode node, @NotNull ArrayList<Block> result) {
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      PsiElement element = child.getPsi();
      IElementType type = child.getElementType();
      if (isWhitespace(child, element, type)) continue;
      if (type == SqlElementTypes.SQL_DUMMY_BLOCK) {
        buildBlocks(child, result);
      }
      else if (element instanceof IsExternal) {
        result.add(new ReadOnlyBlock(child));
      }
      else {
        result.add(createNestedBlock(child, type, null, myStrategy, null, null));
      }
    }
  }

  public boolean isLeaf() {
    return myNode.getFirstChildNode() == null;
  }

  /**
   * A node that is not SQL text of this file (an injected or external piece): left as it is, with
   * no children and no spacing of its own.
   */
  public static class ReadOnlyBlock extends AbstractBlock {
    public ReadOnlyBlock(@NotNull ASTNode node) {
      super(node, null, null);
    }

    @Override
    protected List<Block> buildChildren() {
      return EMPTY;
    }

    @Nullable
    @Override
    public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
      return null;
    }

    public boolean isLeaf() {
      return true;
    }
  }
}
