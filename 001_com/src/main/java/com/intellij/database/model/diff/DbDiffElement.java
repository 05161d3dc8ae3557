package com.intellij.database.model.diff;

import com.intellij.database.model.BasicMetaUtils;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.ide.diff.DiffElement;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A database element as one side of a schema diff; its children are the rows beneath it. On a
 * side that has an alternate model (the other side's DBMS), the element can be copied into that
 * model under the copy of its parent, so that a migration compares elements of one DBMS.
 */
public class DbDiffElement extends DiffElement<BasicElement> {
  private final DbDiffRoot myRoot;
  private final BasicElement myElement;
  private final DbDiffElement myParent;
  private BasicModElement myAltElement;

  /** The alternate element is the top element's place in the alternate model, or null when there is none. */
  public DbDiffElement(@NotNull DbDiffRoot root, @NotNull BasicElement element, @Nullable BasicModElement altElement) {
    this(root, element, null, altElement);
  }

  private DbDiffElement(@NotNull DbDiffRoot root, @NotNull BasicElement element, @Nullable DbDiffElement parent,
                        @Nullable BasicModElement altElement) {
    myRoot = root;
    myElement = element;
    myParent = parent;
    myAltElement = altElement;
  }

  public @NotNull DbDiffRoot getRoot() {
    return myRoot;
  }

  @Override
  public @NotNull BasicElement getValue() {
    return myElement;
  }

  @Override
  public String getName() {
    return myElement.getName();
  }

  /** The names from the top element down to this one. */
  @Override
  public String getPath() {
    return myParent == null ? getName() : myParent.getPath() + "." + getName();
  }

  @Override
  public boolean isContainer() {
    return !myElement.getChildren().isEmpty();
  }

  @Override
  public DbDiffElement @NotNull [] getChildren() {
    List<? extends BasicElement> children = myElement.getChildren();
    DbDiffElement[] result = new DbDiffElement[children.size()];
    for (int i = 0; i < result.length; i++) result[i] = new DbDiffElement(myRoot, children.get(i), this, null);
    return result;
  }

  /**
   * This side's element as a copy in the alternate model, made once (properties, name and the whole
   * subtree) under the copy of its parent, or taken from the parent's copy when that copy already holds
   * the subtree; the top element's copy is its alternate element. The other
   * side's element (may be null) is the one the copy is compared with; the copy does not depend on it.
   * Null when there is no alternate model or the parent's copy has no family of the element's kind.
   */
  public @Nullable BasicElement fillAltElement(@Nullable DbDiffElement other) {
    if (myAltElement != null || myParent == null || myRoot.getAltModel() == null) return myAltElement;
    BasicElement parent = myParent.fillAltElement(null);
    if (parent != null && myParent.myParent != null) {
      myAltElement = findCopy(parent, myParent.getValue(), myElement);
      return myAltElement;
    }
    ModFamily<? extends BasicModElement> family = parent instanceof BasicModElement ? ((BasicModElement)parent).familyOf(myElement.getKind()) : null;
    myAltElement = family == null ? null : copy(myElement, family);
    return myAltElement;
  }

  /**
   * Gives this side's alternate element and its parents the properties and names of the source's
   * element and its parents, so that a migration keeps the source's path (its schema, database).
   */
  public void fillAltElementUpward(@NotNull DbDiffElement source) {
    BasicElement from = source.getValue();
    for (BasicElement to = fillAltElement(source); to instanceof BasicModElement && from != null; to = to.getParent(), from = from.getParent()) {
      BasicMetaUtils.copyProperties(from, (BasicModElement)to, true);
    }
  }

  private static @Nullable BasicModElement findCopy(@NotNull BasicElement parentCopy, @NotNull BasicElement parentSource,
                                                    @NotNull BasicElement element) {
    int index = 0;
    for (BasicElement sibling : parentSource.getChildren()) {
      if (sibling == element) break;
      if (Objects.equals(sibling.getKind(), element.getKind())) index++;
    }
    for (BasicElement child : parentCopy.getChildren()) {
      if (Objects.equals(child.getKind(), element.getKind()) && index-- == 0) {
        return child instanceof BasicModElement ? (BasicModElement)child : null;
      }
    }
    return null;
  }

  private static @Nullable BasicModElement copy(@NotNull BasicElement element, @NotNull ModFamily<? extends BasicModElement> family) {
    BasicModElement copy = family.createNewOne();
    if (copy == null) return null;
    BasicMetaUtils.copyProperties(element, copy, true);
    for (BasicElement child : element.getChildren()) {
      ModFamily<? extends BasicModElement> childFamily = copy.familyOf(child.getKind());
      if (childFamily != null) copy(child, childFamily);
    }
    return copy;
  }
}
