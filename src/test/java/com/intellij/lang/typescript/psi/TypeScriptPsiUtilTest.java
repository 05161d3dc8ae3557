/*
 * Checks that a name read from an identifier token loses the quotes of a string literal and has
 * its escapes undone, that a plain identifier keeps its text, and that a null element gives null.
 */
package com.intellij.lang.typescript.psi;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class TypeScriptPsiUtilTest {
  @Test
  void quotedNamesAreUnquotedAndOthersKeptAsWritten() {
    assertEquals("foo", TypeScriptPsiUtil.getNameFromIdentifier(new LeafPsiElement(JSTokenTypes.STRING_LITERAL, "'foo'")));
    // The Java literal puts a backslash before the inner quote, so the token text is 'it\'s' and
    // the escape must be undone to get it's.
    assertEquals("it's", TypeScriptPsiUtil.getNameFromIdentifier(new LeafPsiElement(JSTokenTypes.STRING_LITERAL, "'it\\'s'")));
    assertEquals("bar", TypeScriptPsiUtil.getNameFromIdentifier(new LeafPsiElement(JSTokenTypes.IDENTIFIER, "bar")));
    assertNull(TypeScriptPsiUtil.getNameFromIdentifier(null));
  }
}
