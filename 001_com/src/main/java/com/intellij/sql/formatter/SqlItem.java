/*
 * Pairs an AST node with its PSI element and element type, and walks its children as a lazy
 * sequence. That sequence drops whitespace, zero-length nodes and ORAP delimiter tokens. Children
 * whose type is in a flatten set are replaced by their own children; by default that set is just
 * the dummy block type. Equality compares node, element and type, while the hash uses only the
 * node.
 */
package com.intellij.sql.formatter;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlElementTypes;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.util.containers.JBIterable;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class SqlItem {
  @NotNull public final ASTNode node;
  @NotNull public final PsiElement element;
  @NotNull public final IElementType type;
  private static final Set<IElementType> SET_OF_DUMMY_TYPE = Collections.singleton(SqlElementTypes.SQL_DUMMY_BLOCK);

  public SqlItem(@NotNull ASTNode node) {
    this.node = node;
    this.element = node.getPsi();
    this.type = node.getElementType();
  }

  public JBIterable<SqlItem> children() {
    return children(SET_OF_DUMMY_TYPE);
  }

  public JBIterable<SqlItem> children(@NotNull final Set<IElementType> flattenTypes) {
    ASTNode firstChildNode = node.getFirstChildNode();
    // A leaf yields an empty sequence.
    if (firstChildNode == null) return JBIterable.empty();
    // Filtering runs before flattening, so a zero-length dummy block is dropped outright. Nested
    // expansion calls children() with the dummy-only set, so custom flatten types are only
    // expanded at this first level.
    return JBIterable.generate(firstChildNode, n -> n.getTreeNext())
      .transform(SqlItem::new)
      .filter(SqlItem::isNotWhitespace)
      .flatten(item -> flattenTypes.contains(item.type) ? item.children() : JBIterable.of(item));
  }

  public boolean isNotWhitespace() {
    return !(element instanceof PsiWhiteSpace) &&
           node.getTextLength() > 0 &&
           type != SqlTokens.ORAP_DELIMITER_TOKEN;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SqlItem)) return false;

    SqlItem that = (SqlItem)o;
    return Objects.equals(node, that.node) &&
           Objects.equals(element, that.element) &&
           Objects.equals(type, that.type);
  }

  /**
   * Hashing the node alone stays consistent with equals, because equal items always have equal
   * nodes.
   */
  @Override
  public int hashCode() {
    return node.hashCode();
  }

  @Override
  public String toString() {
    return node.toString();
  }
}
