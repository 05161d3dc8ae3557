/*
 * Maps an integer look code and group widths to formatter Wrap, Indent and Alignment objects, and
 * adds two PSI checks: one for keyword tokens and one for case-insensitive text matches. The
 * factories are independent of one another. Each returns null for a look it does not handle, so
 * callers must cope with a missing wrap, indent or alignment. createNestedWrapByLook picks a wrap
 * type and a first-element flag, then hands them to createNestedWrap, which chains the wrap under
 * a parent when one is given.
 */
package com.intellij.sql.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class SqlFormatHelper {
  @Nullable
  static Wrap createNestedWrapByLook(@Nullable Wrap parentWrap, int look, boolean collapseShort, boolean headerIncluded) {
    WrapType type = null;
    boolean first = false;

    // Looks 1 to 3 share the same type choice and differ only in whether the first element wraps:
    // look 2 wraps it only when the header is not included, and look 3 always does. Any other look
    // leaves type null, so the method returns null instead of a NONE wrap.
    switch (look) {
      case 1:
        type = collapseShort ? WrapType.CHOP_DOWN_IF_LONG : WrapType.ALWAYS;
        break;
      case 2:
        type = collapseShort ? WrapType.CHOP_DOWN_IF_LONG : WrapType.ALWAYS;
        first = !headerIncluded;
        break;
      case 3:
        type = collapseShort ? WrapType.CHOP_DOWN_IF_LONG : WrapType.ALWAYS;
        first = true;
        break;
      case 4:
        type = WrapType.NORMAL;
        break;
    }
    return type != null ? createNestedWrap(parentWrap, type, first) : null;
  }

  /**
   * @param type - wrap type
   * @param first - whether to wrap first element in this group.
   * @param parentWrap - parent wrap
   */
  public static Wrap createNestedWrap(@Nullable Wrap parentWrap, @Nullable WrapType type, boolean first) {
    // A null type falls back to NONE. With a parent the wrap is created as that parent's child,
    // otherwise as a standalone wrap.
    WrapType childType = type != null ? type : WrapType.NONE;
    return parentWrap != null ? Wrap.createChildWrap(parentWrap, childType, first) : Wrap.createWrap(childType, first);
  }

  @Nullable
    static Indent createIndentByLook(int look, int groupPsiWidth, int groupWidth) {
      // Looks 1 and 4 indent one space past the group's PSI width, so a width of 6 gives 7 spaces.
      // Look 2 indents by the difference, so 10 - 4 gives 6. Look 3 uses the normal indent.
      switch (look) {
        case 1:
        case 4:
          return Indent.getSpaceIndent(groupPsiWidth + 1, true);
        case 2:
          return Indent.getSpaceIndent(groupPsiWidth - groupWidth, true);
        case 3:
          return Indent.getNormalIndent();
      }
      return null;
    }

  @Nullable
  static Alignment createAlignmentForDelimiterByLook(int look) {
    // Only look 2 gets a right-anchored delimiter alignment.
    switch (look) {
      case 2:
        return Alignment.createAlignment(true, Alignment.Anchor.RIGHT);
      default:
        return null;
    }
  }

  @Nullable
  static Alignment createAlignmentForItemByLook(int look) {
    // Each call returns a new alignment, and items line up only when they share the same returned
    // instance.
    switch (look) {
      case 3:
      case 1:
      case 2:
        return Alignment.createAlignment(true, Alignment.Anchor.LEFT);
      default:
        return null;
    }
  }

  static boolean elementIsKeyword(@NotNull PsiElement element) {
    return PsiUtilCore.getElementType(element) instanceof SqlKeywordTokenType;
  }

  /**
   * Returns false for a null element or null text. Otherwise it compares ignoring case, so
   * "select" matches "SELECT".
   */
  static boolean elementTextIsOneOf(@Nullable PsiElement element, @NotNull String word1, @NotNull String word2) {
    if (element == null) return false;
    String name = element.getText();
    if (name == null) return false;
    return name.equalsIgnoreCase(word1) || name.equalsIgnoreCase(word2);
  }
}
