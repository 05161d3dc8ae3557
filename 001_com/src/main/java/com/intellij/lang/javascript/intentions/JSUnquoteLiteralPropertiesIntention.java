/*
 * Offers and performs turning quoted property names in object literals into plain identifiers.
 * canPerformAction and invoke apply the same two checks to each property collected by the base
 * class. The name token must be a string literal, and the property's name must be a valid
 * identifier for the project.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.JSBundle;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.refactoring.util.JSRefactoringUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class JSUnquoteLiteralPropertiesIntention extends JSQuoteUnquotePropertiesIntentionBase {
  @Override
  protected String getActionName() {
    return JSBundle.message("js.quote.unquote.intention.unquote");
  }

  @Override
  protected boolean canPerformAction(Collection<JSProperty> properties, Project project) {
    // Available as soon as one property passes both checks; properties that fail do not block it.
    if (properties.isEmpty()) {
      return false;
    }
    for (JSProperty property : properties) {
      if (PsiUtilCore.getElementType(property.getNameIdentifier()) == JSTokenTypes.STRING_LITERAL) {
        String name = property.getName();
        if (name != null && JSRefactoringUtil.isValidIdentifier(name, project)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // Properties are collected again from the caret element rather than reused from isAvailable,
    // and those failing the checks are left unchanged.
    for (JSProperty property : collectProperties(element)) {
      PsiElement identifier = property.getNameIdentifier();
      if (PsiUtilCore.getElementType(identifier) == JSTokenTypes.STRING_LITERAL) {
        String name = property.getName();
        if (name != null && JSRefactoringUtil.isValidIdentifier(name, project)) {
          // The string literal token is swapped for an identifier token whose text is the
          // property's name, so 'foo' becomes foo.
          identifier.replace(JSChangeUtil.createTokenElement(property, JSTokenTypes.IDENTIFIER, name));
        }
      }
    }
  }
}
