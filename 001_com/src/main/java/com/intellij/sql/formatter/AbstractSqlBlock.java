/*
 * Base class for the SQL formatter's blocks, built on the platform's AbstractBlock. Each block
 * holds an AST node, the text range it covers, a formatting context shared with its nested blocks,
 * and an optional wrap, alignment and indent. buildChildren hands child building to the subclass's
 * buildBlocks, which can call createNestedBlock; that method picks a block class from the child's
 * element type or PSI class. getSpacing sends each pair of SqlBlocks to getSpacingInner, which
 * tries fixed rules in a set order before and after the context's spacing builder. The static
 * helpers walk siblings and children, classify elements, and create spacings, wraps and
 * alignments.
 */
package com.intellij.sql.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.formatting.alignment.AlignmentStrategy;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.formatter.common.SettingsAwareBlock;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlClause;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlDmlInstruction;
import com.intellij.sql.psi.SqlDmlStatement;
import com.intellij.sql.psi.SqlElementTypes;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlNAryExpression;
import com.intellij.sql.psi.SqlOperatorExpression;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.SqlTypeElement;
import com.intellij.sql.psi.SqlUnaryExpression;
import com.intellij.sql.psi.impl.SqlImplUtil;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.Predicate;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses supply only buildBlocks; spacing, indent, range and nested-block creation come from
 * here unless overridden.
 */
public abstract class AbstractSqlBlock extends AbstractBlock implements SqlBlock, SettingsAwareBlock {

  /**
   * Can be narrower or wider than the node's own range when the six-argument constructor is used;
   * getTextRange returns this value, not the node's.
   */
  @NotNull protected final TextRange myTextRange;
  @NotNull protected final SqlFormattingContext myContext;
  @Nullable public final PsiElement myElement;
  @NotNull public final IElementType myElementType;
  @Nullable public final Indent myIndent;
  /**
   * Created lazily by getNothingWrap and then reused, so the blocks of one parent that use it
   * share a single wrap.
   */
  @Nullable public Wrap myNothingWrap = null;

  /**
   * Must append this block's children to result; buildChildren calls it only when the node has at
   * least one child.
   */
  protected abstract void buildBlocks(@NotNull ASTNode node, @NotNull ArrayList<Block> result);

  public AbstractSqlBlock(@NotNull ASTNode node, @NotNull SqlFormattingContext context, @Nullable Wrap wrap, @Nullable Alignment alignment, @Nullable Indent indent) {
    // Uses the node's own text range, so the block covers exactly its node.
    this(node, node.getTextRange(), context, wrap, alignment, indent);
  }

  public AbstractSqlBlock(@NotNull ASTNode node, @NotNull TextRange textRange, @NotNull SqlFormattingContext context, @Nullable Wrap wrap, @Nullable Alignment alignment, @Nullable Indent indent) {
    // Only wrap and alignment go to the superclass; the indent is kept in myIndent and returned by
    // the overridden getIndent.
    super(node, wrap, alignment);
    myElement = node.getPsi();
    myElementType = node.getElementType();
    myIndent = indent;
    myContext = context;
    myTextRange = textRange;
  }

  @Override
  @NotNull
  public SqlFormattingContext getContext() {
    return myContext;
  }

  @Override
  @NotNull
  public IElementType getElementType() {
    return myElementType;
  }

  @Override
  @NotNull
  public TextRange getTextRange() {
    return myTextRange;
  }

  @Override
  @NotNull
  protected List<Block> buildChildren() {
    ASTNode first = myNode.getFirstChildNode();
    // A leaf node yields the shared EMPTY list without calling buildBlocks, so subclasses never
    // handle a childless node.
    if (first == null)
      return EMPTY;
    final ArrayList<Block> result = ContainerUtil.newArrayList();
    buildBlocks(myNode, result);
    return result;
  }

  @Nullable
  @Override
  public Spacing getSpacing(@Nullable final Block child1, @NotNull Block child2) {
    // A pair where either side is not a SqlBlock gets null, which leaves the spacing to the
    // formatter's defaults.
    if (child1 instanceof SqlBlock && child2 instanceof SqlBlock) {
      return getSpacingInner((SqlBlock)child1, (SqlBlock)child2);
    }
    else return null;
  }

  @NotNull
  protected SqlBlock createNestedBlock(@NotNull ASTNode child, @Nullable Wrap wrap, @Nullable Alignment alignment, @Nullable Indent indent) {
    return createNestedBlock(child, child.getElementType(), wrap, null, alignment, indent);
  }

  @NotNull
  protected SqlBlock createNestedBlock(@NotNull ASTNode child, @NotNull IElementType childType, @Nullable Wrap wrap, @Nullable AlignmentStrategy strategy, @Nullable Alignment alignment, @Nullable Indent indent) {
    if (childType instanceof SqlKeywordTokenType) {
      return new SqlWord(child, myContext, wrap, alignment, indent, 0);
    }
    else if (childType == SqlCompositeElementTypes.SQL_IDENTIFIER) {
      return new SqlIdentifierWord(child, myContext, wrap, alignment, indent);
    }
    else if (childType == SqlTokens.SQL_COMMA) {
      return new SqlSymbol(child, myContext, wrap, alignment, indent);
    }
    else if (childType == SqlCompositeElementTypes.SQL_PARENTHESIZED_QUERY_EXPRESSION) {
      return new SqlBlockSubquery(child, myContext, wrap, alignment, indent);
    }
    else if (childType == SqlCompositeElementTypes.SQL_SELECT_STATEMENT || childType == SqlCompositeElementTypes.SQL_QUERY_EXPRESSION) {
      return new SqlBlockQuery(SqlQueryCategory.QUERY_SELECT, child, myContext, wrap, alignment, indent);
    }
    else if (childType == SqlCompositeElementTypes.SQL_INSERT_STATEMENT) {
      return new SqlBlockQuery(SqlQueryCategory.QUERY_INSERT, child, myContext, wrap, alignment, indent);
    }
    else if (childType == SqlCompositeElementTypes.SQL_UPDATE_STATEMENT) {
      return new SqlBlockQuery(SqlQueryCategory.QUERY_UPDATE, child, myContext, wrap, alignment, indent);
    }
    else if (childType == SqlCompositeElementTypes.SQL_DELETE_STATEMENT) {
      return new SqlBlockQuery(SqlQueryCategory.QUERY_DELETE, child, myContext, wrap, alignment, indent);
    }
    else if (childType == SqlCompositeElementTypes.SQL_SELECT_CLAUSE) {
      return new SqlBlockSelect(child, myContext, wrap, alignment, indent);
    }
    else if (childType == SqlCompositeElementTypes.SQL_FROM_CLAUSE || childType == SqlCompositeElementTypes.SQL_TABLE_EXPRESSION) {
      return new SqlBlockFrom(child, myContext, wrap, alignment, indent, false);
    }
    else if (childType == SqlCompositeElementTypes.SQL_WHERE_CLAUSE || childType == SqlCompositeElementTypes.SQL_HAVING_CLAUSE || childType == SqlCompositeElementTypes.SQL_HIERARCHICAL_QUERY_CLAUSE) {
      return new SqlBlockWhere(child, myContext, wrap, alignment, indent);
    }
    else if (childType == SqlCompositeElementTypes.SQL_GROUP_BY_CLAUSE || childType == SqlCompositeElementTypes.SQL_ORDER_BY_CLAUSE) {
      return new SqlBlockGroupOrder(child, myContext, wrap, alignment, indent);
    }
    else if (childType == SqlTokens.SQL_LINE_COMMENT || childType == SqlTokens.MYSQL_LINE_COMMENT) {
      return new SqlLineCommentBlock(child, myContext, wrap, alignment, indent);
    }
    // Reached only when no type branch matched; this test looks at the PSI class rather than the
    // element type.
    if (child.getPsi() instanceof SqlExpression) {
      return SqlExpressionBlock.create(child, myContext, wrap, alignment, indent);
    }
    else {
      return new SqlFormattingBlock(child, myContext, wrap, alignment, strategy, indent);
    }
  }

  @Nullable
  @Override
  public Indent getIndent() {
    return myIndent;
  }

  @Nullable
  protected Spacing getSpacingInner(@NotNull SqlBlock block1, @NotNull SqlBlock block2) {
    IElementType elementType1 = block1.getElementType();
    IElementType elementType2 = block2.getElementType();
    PsiElement element1 = block1.getElement();
    PsiElement element2 = block2.getElement();

    // A keyword followed by "(" gets one space, unless the keyword's PSI parent is a type element
    // or its tree parent is a special literal. The null check on the tree parent keeps a
    // parentless node on the one-space path.
    if (elementType1 instanceof SqlKeywordTokenType && elementType2 == SqlTokens.SQL_LEFT_PAREN &&
        !(element1.getParent() instanceof SqlTypeElement) &&
        (block1.getNode().getTreeParent() == null ||
         block1.getNode().getTreeParent().getElementType() != SqlCompositeElementTypes.SQL_SPECIAL_LITERAL)
        )
      return createSpaces(1);

    // A statement followed by its semicolon either starts a new line or is joined with zero
    // spaces, as the custom setting decides.
    if (element1 instanceof SqlStatement && elementType2 == SqlTokens.SQL_SEMICOLON) {
      if (myContext.customSettings.NEW_LINE_AROUND_SEMICOLON)
        return createLineBreak();
      else
        return createHardSpace(0);
    }

    // Two adjacent words always take the hard space, which ignores the keep-line-break settings.
    if (block1 instanceof SqlWord && block2 instanceof SqlWord) {
      return createHardSpace();
    }

    // Asked only after the three fixed rules above; any non-null result overrides every rule
    // below.
    final Spacing spacing = myContext.spacingBuilder.getSpacing(this, block1, block2);
    if (spacing != null) {
      return spacing;
    }

    // After a comment the spacing is left unset, so the rules below never apply to it.
    if (SqlTokens.COMMENT_TOKENS.contains(elementType1)) return null;

    // A generic element on either side, inside an n-ary expression, gets exactly one space.
    if (elementType1 == SqlCompositeElementTypes.SQL_GENERIC_ELEMENT && element1.getParent() instanceof SqlNAryExpression ||
        elementType2 == SqlCompositeElementTypes.SQL_GENERIC_ELEMENT && element2.getParent() instanceof SqlNAryExpression) return createSpaces(1);

    // A keyword on either side gets one space, except between a type element's child and a type
    // element, or when the first element sits in a special literal. element1 must have a parent
    // here.
    if ((elementType1 instanceof SqlKeywordTokenType || elementType2 instanceof SqlKeywordTokenType) &&
        !(element1.getParent() instanceof SqlTypeElement && element2 instanceof SqlTypeElement) &&
        element1.getParent().getNode().getElementType() != SqlCompositeElementTypes.SQL_SPECIAL_LITERAL) {
      return createSpaces(1);
    }

    if (element2 instanceof SqlStatement) {
      return createSpaces(1);
    }

    // After an operator in an expression, statement, definition or generic settings clause, the
    // space count follows SPACES_AROUND_OPERATORS. After a unary operator it is always zero. The
    // check on block2 has no unary case, so, for example, "a -b" follows the setting before the
    // minus.
    if (isOperator(block1.getNode()) &&
        inExpressionOrStatementOrDefinition(element1)) {
      if (element1.getParent() instanceof SqlUnaryExpression) return createSpaces(0);
      return createSpaces(myContext.customSettings.SPACES_AROUND_OPERATORS ? 1 : 0);
    }
    else if (isOperator(block2.getNode()) &&
             inExpressionOrStatementOrDefinition(element2)) {
      return createSpaces(myContext.customSettings.SPACES_AROUND_OPERATORS ? 1 : 0);
    }
    else if (myContext.customSettings.NEW_LINE_BEFORE_QUERY_INSIDE_DML && elementType2 == SqlCompositeElementTypes.SQL_QUERY_EXPRESSION &&
        (element2.getParent() instanceof SqlDmlInstruction || element2.getParent() instanceof SqlDmlStatement)) {
      return createLineBreak();
    }
    else if (isIdentifierOrExpression(element1) && isIdentifierOrExpression(element2)) {
      return createSpaces(1);
    }

    // No rule matched, so the formatter's defaults apply.
    return null;
  }

  protected Spacing createLineBreak() {
    // At least one line feed and no spaces; the common settings decide whether existing breaks and
    // blank lines survive.
    return Spacing.createSpacing(0, 0, 1, myContext.commonSettings.KEEP_LINE_BREAKS, myContext.commonSettings.KEEP_BLANK_LINES_IN_CODE);
  }

  protected Spacing createSpaces(int spaces) {
    // Minimum and maximum are both spaces: createSpaces(0) joins the blocks and createSpaces(1)
    // gives exactly one space; existing breaks are kept as the common settings say.
    return Spacing.createSpacing(spaces, spaces, 0, myContext.commonSettings.KEEP_LINE_BREAKS, myContext.commonSettings.KEEP_BLANK_LINES_IN_CODE);
  }

  protected static Spacing createHardSpace() {
    // Static and independent of settings: existing line breaks are not kept and no blank lines are
    // allowed.
    return Spacing.createSpacing(1, 0, 0, false, 0);
  }

  protected static Spacing createHardSpace(int spaces) {
    return Spacing.createSpacing(spaces, 0, 0, false, 0);
  }

  @Nullable
  protected Wrap createWrapByLook(final int look, final boolean collapseShort, final boolean headerIncluded) {
    // The new wrap is derived from this block's own wrap by SqlFormatHelper, so nested wrapping
    // follows the parent.
    return SqlFormatHelper.createNestedWrapByLook(myWrap, look, collapseShort, headerIncluded);
  }

  @NotNull
  protected Wrap createWrap(@Nullable final WrapType wrapType, final boolean wrapFirstElement) {
    return SqlFormatHelper.createNestedWrap(myWrap, wrapType, wrapFirstElement);
  }

  @NotNull
  protected Wrap getNothingWrap() {
    if (myNothingWrap == null)
      myNothingWrap = createWrap(WrapType.NONE, false);
    return myNothingWrap;
  }

  @NotNull
  protected Alignment createLeftAlignment() {
    return Alignment.createAlignment(false, Alignment.Anchor.LEFT);
  }

  @NotNull
  protected Alignment createLeftAlignmentBS() {
    // Same as createLeftAlignment but passes true for the first createAlignment argument, which in
    // the platform allows backward shift.
    return Alignment.createAlignment(true, Alignment.Anchor.LEFT);
  }

  @NotNull
  protected Alignment createRightAlignment() {
    return Alignment.createAlignment(false, Alignment.Anchor.RIGHT);
  }

  @Nullable
  protected static PsiElement getFirstChildLike(@NotNull PsiElement element, @NotNull final Predicate<PsiElement> predicate) {
    // Scans every child, including whitespace and comments, and returns the first that the
    // predicate accepts, or null.
    for (PsiElement e = element.getFirstChild(); e != null; e = e.getNextSibling()) {
      if (predicate.apply(e)) return e;
    }
    return null;
  }

  @Nullable
  protected static <E extends PsiElement> E getPrevSiblingLike(@NotNull PsiElement element, @NotNull Class<E> clazz) {
    // Walks backward from the previous sibling and returns the nearest one whose class is clazz or
    // a subclass of it.
    for (PsiElement e = element.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (clazz.isAssignableFrom(e.getClass())) {
        //noinspection unchecked
        return (E)e;
      }
    }
    return null;
  }

  @Nullable
  protected static PsiElement getPrevSiblingLike(@NotNull PsiElement element, @NotNull IElementType type) {
    // Like the class-based overload, but matches by the element type from
    // SqlImplUtil.getElementType.
    for (PsiElement e = element.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (SqlImplUtil.getElementType(e) == type) {
        return e;
      }
    }
    return null;
  }

  @Nullable
  protected static PsiElement getNextSiblingLike(@NotNull PsiElement element, @NotNull final Predicate<PsiElement> predicate) {
    // Starts at the next sibling, so the element itself is never tested.
    for (PsiElement e = element.getNextSibling(); e != null; e = e.getNextSibling()) {
      if (predicate.apply(e)) return e;
    }
    return null;
  }

  // Counts matching children up to max, looking through dummy blocks as if their children were direct ones.
  protected static int countChildren(@NotNull ASTNode parent, @NotNull IElementType elementType, int max) {
    ASTNode child = parent.getFirstChildNode();
    int counter = 0;
    // The recursive call gets only the remaining budget, so the total stays at or below max when
    // max is positive. For example, with max 2 and children A, dummy(A, A, A): A gives 1, the
    // dummy is counted with max 1 and returns 1, the total reaches 2 and the loop stops. A max of
    // zero or less returns 0.
    while (child != null && counter < max) {
      IElementType childType = child.getElementType();
      if (childType == elementType) {
        counter++;
      }
      else if (childType == SqlElementTypes.SQL_DUMMY_BLOCK) {
        counter += countChildren(child, elementType, max - counter);
      }
      child = child.getTreeNext();
    }
    return counter;
  }

  protected static boolean inExpressionOrStatementOrDefinition(@NotNull final PsiElement psiElement) {
    PsiElement parent = psiElement.getParent();
    // && binds tighter than ||, so the element-type test applies only to the clause case: any
    // expression, statement or definition parent qualifies, but a clause qualifies only as a
    // generic settings clause.
    return parent instanceof SqlExpression ||
        parent instanceof SqlStatement ||
        parent instanceof SqlDefinition ||
        parent instanceof SqlClause &&
        parent.getNode().getElementType() == SqlCompositeElementTypes.SQL_GENERIC_SETTINGS_CLAUSE;
  }

  protected static boolean isIdentifierOrExpression(@Nullable final PsiElement psiElement) {
    // Null gives false, since instanceof fails on null.
    return psiElement instanceof SqlExpression || psiElement instanceof SqlIdentifier;
  }

  protected static boolean isOperator(@NotNull ASTNode node) {
    final PsiElement psi = node.getPsi();
    // Whether the token type counts as an operator depends on the element's dialect.
    final SqlLanguageDialectEx dialect = SqlImplUtil.getSqlDialectSafe(psi);
    PsiElement parent = psi.getParent();
    // For a Postgres dialect, the sign element of an enclosing operator expression also counts,
    // even when its token type is not among the dialect's supported operators.
    PsiElement op = dialect.getFamilyId().isPostgres() && parent instanceof SqlOperatorExpression ? ((SqlOperatorExpression)parent).getOpSignElement() : null;
    return dialect.isOperatorSupported(node.getElementType()) || op == psi;
  }

  protected static boolean isWhitespace(ASTNode child, PsiElement element, IElementType elementType) {
    // Besides real whitespace, any zero-length node and the ORAP_DELIMITER_TOKEN type count as
    // whitespace in this test.
    return element instanceof PsiWhiteSpace || child.getTextLength() <= 0 || elementType == SqlTokens.ORAP_DELIMITER_TOKEN;
  }
}
