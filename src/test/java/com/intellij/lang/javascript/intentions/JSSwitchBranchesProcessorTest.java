/*
 * Checks how switch case labels come from a string literal type or a union of them: each member
 * becomes a quoted label paired with the offset of its existing case, or -1 when it has none.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.openapi.util.Pair;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSSwitchBranchesProcessorTest {
  private static JSType literal(String text) {
    return new JSStringLiteralTypeImpl(text, false, JSTypeSource.EMPTY);
  }

  @Test
  void unionOfLiteralsGivesOneQuotedCasePerMemberWithTheOffsetOfAnExistingCase() {
    JSType union = new JSCompositeTypeImpl(JSTypeSource.EMPTY, literal("on"), literal("it's"));
    List<Pair<Integer, String>> variants =
      JSSwitchBranchesProcessor.getAllCaseVariants(union, List.of(Pair.create(42, literal("on"))), "'");
    // on matches the existing case at 42 and keeps that offset; it's has no case, gets -1, and its
    // apostrophe is escaped inside single quotes.
    assertEquals(List.of(Pair.create(42, "'on'"), Pair.create(-1, "'it\\'s'")), variants);
    // With no quote given, double quotes are used.
    assertEquals("\"on\"", JSSwitchBranchesProcessor.getAllCaseVariants(literal("on"), List.of(), null).get(0).second);
    // A null type gives no variants.
    assertTrue(JSSwitchBranchesProcessor.getAllCaseVariants(null, List.of(), "'").isEmpty());
  }
}
