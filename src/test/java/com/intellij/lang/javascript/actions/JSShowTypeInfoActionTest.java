/*
 * Checks the type hint shown for a JavaScript expression, using literal nodes built by hand: each
 * is a composite with one leaf token holding the source text and a preset value. The expected
 * hints are a string literal type in double quotes with HTML escaping, number for a numeric
 * literal, and a placeholder when there is no type.
 */
package com.intellij.lang.javascript.actions;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpressionKind;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JSShowTypeInfoActionTest {
  /**
   * Element type of every Literal node; the null second argument is the language.
   */
  private static final IElementType LITERAL = new IElementType("JS:LITERAL_EXPRESSION", null);

  /** A literal as the parser would give it: one token, whose text is the literal's. */
  static final class Literal extends CompositePsiElement implements JSLiteralExpression {
    private final Object myValue;

    Literal(IElementType token, String text, Object value) {
      super(LITERAL);
      myValue = value;
      // The single leaf makes the node's text equal to the source text, such as 'a<b' with its
      // quotes, while myValue holds the parsed value.
      rawAddChildren(new LeafPsiElement(token, text));
    }

    @Override
    public Object getValue() {
      return myValue;
    }

    @Override
    public JSLiteralExpressionKind getExpressionKind(boolean computeExactNumericKind) {
      return null;
    }

    @Override
    public boolean isNumericLiteral() {
      // Only a Number value counts as numeric, so 42 answers true and the string a<b answers
      // false.
      return myValue instanceof Number;
    }
  }

  private final JSShowTypeInfoAction myAction = new JSShowTypeInfoAction();

  @Test
  void showsTheEscapedTypeTheEngineEvaluatesForAnExpression() {
    // The value a<b comes back in double quotes, with the quotes and the angle bracket escaped as
    // HTML entities.
    assertEquals("&quot;a&lt;b&quot;", myAction.getInformationHint(new Literal(JSTokenTypes.STRING_LITERAL, "'a<b'", "a<b")));
    assertEquals("number", myAction.getInformationHint(new Literal(JSTokenTypes.NUMERIC_LITERAL, "42", 42)));
    // A null type falls back to the placeholder text, whatever the element is.
    assertEquals("<unknown type>", JSShowTypeInfoAction.getNonEmptyPresentableType(null, new Literal(JSTokenTypes.NUMERIC_LITERAL, "1", 1)));
  }
}
