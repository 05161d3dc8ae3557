// Stand-in for the host program's formatting engine: spacing rules by the element types of two neighbour blocks.
package com.intellij.formatting;

import com.intellij.lang.ASTNode;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only after and before rules in the order added and gives the first that matches the two
 * neighbour nodes, else null; the host's around, between and within rules are absent.
 */
public class SpacingBuilder {
  private final CommonCodeStyleSettings mySettings;
  private final List<Rule> myRules = new ArrayList<>();

  private record Rule(IElementType left, IElementType right, Spacing spacing) {
  }

  public SpacingBuilder(CommonCodeStyleSettings settings) {
    mySettings = settings;
  }

  public RuleBuilder after(IElementType type) {
    return new RuleBuilder(type, null);
  }

  public RuleBuilder before(IElementType type) {
    return new RuleBuilder(null, type);
  }

  public class RuleBuilder {
    private final IElementType myLeft;
    private final IElementType myRight;

    RuleBuilder(IElementType left, IElementType right) {
      myLeft = left;
      myRight = right;
    }

    public SpacingBuilder spaces(int count) {
      myRules.add(new Rule(myLeft, myRight, Spacing.createSpacing(count, count, 0, mySettings.KEEP_LINE_BREAKS, mySettings.KEEP_BLANK_LINES_IN_CODE)));
      return SpacingBuilder.this;
    }

    public SpacingBuilder spaceIf(boolean option) {
      return spaces(option ? 1 : 0);
    }
  }

  /** The spacing of the first rule that matches the two blocks' node types, else null. */
  public Spacing getSpacing(Block parent, Block child1, Block child2) {
    if (!(child1 instanceof ASTBlock) || !(child2 instanceof ASTBlock)) return null;
    ASTNode node1 = ((ASTBlock)child1).getNode();
    ASTNode node2 = ((ASTBlock)child2).getNode();
    if (node1 == null || node2 == null) return null;
    for (Rule rule : myRules) {
      if ((rule.left() == null || rule.left() == node1.getElementType()) &&
          (rule.right() == null || rule.right() == node2.getElementType())) {
        return rule.spacing();
      }
    }
    return null;
  }
}
