/*
 * Drives the layout of one query clause. The constructor makes the processor through
 * createProcessor and gives it the formatting context. A subclass constructor then sets the
 * processor's look and prepares it on the node. Once the processor is ready, buildBlocks hands it
 * the children and getSpacingInner asks it for the spacing between them.
 */
package com.intellij.sql.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.IsExternal;
import com.intellij.sql.psi.SqlElementTypes;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A block for one clause (section) of a query. Its children are sorted and laid out by the
 * section processor, once a subclass has set up the processor's look and prepared it.
 * A continuous section stays on the line of what precedes it.
 */
public abstract class SqlSingleNodeSectionBlock extends AbstractSqlBlock {
  @NotNull protected final SectionProcessor myProcessor;
  public final boolean myContinuous;

  public SqlSingleNodeSectionBlock(@NotNull ASTNode node, @NotNull SqlFormattingContext context,
                                   @Nullable Wrap wrap, @Nullable Alignment alignment, @Nullable Indent indent) {
    // A section built this way is not continuous.
    this(node, context, wrap, alignment, indent, false);
  }

  public SqlSingleNodeSectionBlock(@NotNull ASTNode node, @NotNull SqlFormattingContext context,
                                   @Nullable Wrap wrap, @Nullable Alignment alignment, @Nullable Indent indent,
                                   boolean continuous) {
    super(node, context, wrap, alignment, indent);
    myContinuous = continuous;
    // createProcessor runs inside this constructor, so an override runs before the subclass's own
    // fields are set; the returned Processor classes hold no state of their own.
    myProcessor = createProcessor();
    myProcessor.setupContext(context);
  }

  @NotNull
  protected SectionProcessor createProcessor() {
    return new SectionProcessor();
  }

  /**
   * By default no node is opened; SqlBlockWhere overrides this to open a top-level AND/OR chain.
   */
  protected boolean whetherToFlatten(PsiElement psi, IElementType type) {
    return false;
  }

  @Override
  protected void buildBlocks(@NotNull ASTNode node, @NotNull ArrayList<Block> result) {
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      PsiElement element = child.getPsi();
      IElementType type = child.getElementType();
      if (isWhitespace(child, element, type)) continue;
      // An opened node adds its children to this block's own list, so in "a = 1 AND b = 2" the
      // conditions and AND become siblings rather than one nested block.
      if (type == SqlElementTypes.SQL_DUMMY_BLOCK || whetherToFlatten(element, type)) {
        buildBlocks(child, result);
      }
      else if (element instanceof IsExternal) {
        result.add(new SqlFormattingBlock.ReadOnlyBlock(child));
      }
      else {
        // Before the processor is ready, a child gets a plain nested block with no wrap, alignment
        // or indent.
        result.add(myProcessor.getReady() ? myProcessor.processOuterBlock(child) : createNestedBlock(child, null, null, null));
      }
    }
  }

  @Nullable
  @Override
  protected Spacing getSpacingInner(@NotNull SqlBlock block1, @NotNull SqlBlock block2) {
    // The processor's spacing comes first; when it is not ready or returns null, the base block's
    // spacing is used.
    Spacing spacing = myProcessor.getReady() ? myProcessor.getSpacingInOuterBlock(block1, block2) : null;
    return spacing != null ? spacing : super.getSpacingInner(block1, block2);
  }

  public boolean isLeaf() {
    // The block is a leaf only when its node has no children.
    return myNode.getFirstChildNode() == null;
  }
}
