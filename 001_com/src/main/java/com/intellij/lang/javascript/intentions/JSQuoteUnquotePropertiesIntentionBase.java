/*
 * Decides whether a quote or unquote intention on object literal property names is offered at the
 * caret, and what text it shows. isAvailable gathers the target properties through
 * collectProperties and picks singular or plural text from how many there are. It then leaves the
 * final yes or no to the subclass's canPerformAction; subclasses also supply the action name used
 * in both texts. collectProperties targets a single property when the caret element sits directly
 * inside one. It targets every property of a literal, nested literals included, when the caret is
 * on a brace or the preceding sibling ends in a literal.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.JSBundle;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public abstract class JSQuoteUnquotePropertiesIntentionBase extends JavaScriptIntention {
  protected abstract String getActionName();

  protected abstract boolean canPerformAction(Collection<JSProperty> properties, Project project);

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) {
      return false;
    }
    Collection<JSProperty> properties = collectProperties(element);
    // Only a count of exactly one gives the singular text; an empty collection still gets the
    // plural text, and canPerformAction then decides on it.
    if (properties.size() == 1) {
      setText(JSBundle.message("js.quote.unquote.intention.singular", getActionName()));
    }
    else {
      setText(JSBundle.message("js.quote.unquote.intention.plural", getActionName()));
    }
    return canPerformAction(properties, project);
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return JSBundle.message("js.quote.unquote.intention.plural", getActionName());
  }

  @NotNull
  protected static Collection<JSProperty> collectProperties(PsiElement element) {
    PsiElement elementParent = element.getParent();
    JSProperty property = ObjectUtils.tryCast(elementParent, JSProperty.class);
    if (property != null) {
      return Collections.singletonList(property);
    }
    // A caret on the { or } of an object literal means the whole literal rather than one property.
    IElementType type = PsiUtilCore.getElementType(element);
    if (type == JSTokenTypes.LBRACE || type == JSTokenTypes.RBRACE) {
      JSObjectLiteralExpression literalExpression = ObjectUtils.tryCast(elementParent, JSObjectLiteralExpression.class);
      if (literalExpression != null) {
        return collectLiteralProperties(literalExpression);
      }
    }
    // Fallback: if the element just before the caret element has an object literal as its last
    // child, that literal's properties are used; otherwise the result is empty.
    PsiElement sibling = element.getPrevSibling();
    if (sibling != null) {
      JSObjectLiteralExpression literalExpression = ObjectUtils.tryCast(sibling.getLastChild(), JSObjectLiteralExpression.class);
      if (literalExpression != null) {
        return collectLiteralProperties(literalExpression);
      }
    }
    return ContainerUtil.emptyList();
  }

  @NotNull
  protected static Collection<JSProperty> collectLiteralProperties(JSObjectLiteralExpression element) {
    final List<JSProperty> allProps = ContainerUtil.newArrayList(); // the traversal below starts at the literal itself
    // Every object literal in the subtree is visited, so for { a: { b: 1 } } both a and b are
    // returned.
    SyntaxTraverser.psiTraverser(element)
      .filter(JSObjectLiteralExpression.class)
      .forEach(l -> {
        ContainerUtil.addAll(allProps, l.getProperties());
      });
    return allProps;
  }
}
