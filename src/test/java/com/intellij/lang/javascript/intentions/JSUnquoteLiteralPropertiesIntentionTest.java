/*
 * Checks the intention that unquotes object literal property names, on a hand-built literal whose
 * children are an opening brace, the properties and a closing brace. A name that starts with a
 * quote gets a string-literal leaf, and any other name gets an identifier leaf. The tests expect
 * the intention to be available from a brace or a property name. The label is singular for a
 * one-property literal and plural for the three-property one. Quoted names that are valid
 * identifiers become identifier leaves, while my-key and class stay quoted.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiUtilCore;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class JSUnquoteLiteralPropertiesIntentionTest {
  private static final IElementType NODE = new IElementType("NODE", null);

  static final class Prop extends CompositePsiElement implements JSProperty {
    Prop(String name) {
      super(NODE);
      // The leaf type follows the leading quote: 'a' gets a STRING_LITERAL leaf, b an IDENTIFIER
      // leaf.
      rawAddChildren(new LeafPsiElement(name.startsWith("'") ? JSTokenTypes.STRING_LITERAL : JSTokenTypes.IDENTIFIER, name));
    }

    @Override
    public String getName() {
      // Every single quote is stripped, so 'a' and a both give the name a.
      return getNameIdentifier().getText().replace("'", "");
    }

    @Override
    public PsiElement getNameIdentifier() {
      return getFirstChild();
    }

    @Override
    public JSExpression getValue() {
      return null;
    }

    @Override
    public boolean isGetProperty() {
      return false;
    }

    @Override
    public boolean isSetProperty() {
      return false;
    }
  }

  static final class Literal extends CompositePsiElement implements JSObjectLiteralExpression {
    Literal(String... names) {
      super(NODE);
      rawAddChildren(new LeafPsiElement(JSTokenTypes.LBRACE, "{"));
      for (String name : names) rawAddChildren(new Prop(name));
      rawAddChildren(new LeafPsiElement(JSTokenTypes.RBRACE, "}"));
    }

    @Override
    public JSProperty[] getProperties() {
      // The braces are leaves and not JSProperty, so the filter keeps just the properties, in tree
      // order; it reads the current children, so it sees any change made by invoke.
      return Arrays.stream(getChildren()).filter(JSProperty.class::isInstance).toArray(JSProperty[]::new);
    }
  }

  private final JSUnquoteLiteralPropertiesIntention myIntention = new JSUnquoteLiteralPropertiesIntention();

  @Test
  void unquotesNamesThatAreIdentifiers() {
    Literal literal = new Literal("'a'", "'my-key'", "b");
    // The intention is asked at the opening brace, not at a property.
    PsiElement brace = literal.getFirstChild();
    assertTrue(myIntention.isAvailable(null, null, brace));
    assertEquals("Unquote property names", myIntention.getText());
    myIntention.invoke(null, null, brace);
    // Properties are read again after invoke, so the checks see the changed tree.
    JSProperty[] properties = literal.getProperties();
    assertEquals(JSTokenTypes.IDENTIFIER, PsiUtilCore.getElementType(properties[0].getNameIdentifier()));
    assertEquals("a", properties[0].getNameIdentifier().getText());
    // my-key is not an identifier, so it stays a string literal.
    assertEquals(JSTokenTypes.STRING_LITERAL, PsiUtilCore.getElementType(properties[1].getNameIdentifier()));
  }

  @Test
  void onePropertyGetsTheSingularLabel() {
    Literal literal = new Literal("'a'");
    assertTrue(myIntention.isAvailable(null, null, literal.getProperties()[0].getNameIdentifier()));
    assertEquals("Unquote property name", myIntention.getText());
    // The closing brace works as well as a property name.
    assertTrue(myIntention.isAvailable(null, null, literal.getLastChild()));
    assertEquals("Unquote property name", myIntention.getText());
  }

  @Test
  void notAvailableWithoutQuotedIdentifierNames() {
    // my-key is not an identifier and class is a reserved word, so neither can lose its quotes,
    // and b has none to lose.
    assertFalse(myIntention.isAvailable(null, null, new Literal("'my-key'", "'class'", "b").getFirstChild()));
    // An empty literal has nothing to unquote.
    assertFalse(myIntention.isAvailable(null, null, new Literal().getFirstChild()));
  }
}
