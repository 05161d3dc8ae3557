/*
 * Checks how indexed reads become an array destructuring pattern: indices and names arrive as
 * parallel lists, and each name lands at its index with empty holes between.
 */
package com.intellij.lang.javascript.intentions.destructuring;

import gnu.trove.TDoubleArrayList;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class JSDestructuringIntentionBaseTest {
  private static String arrayPattern(double[] indices, String... names) {
    TDoubleArrayList list = new TDoubleArrayList();
    list.add(indices);
    StringBuilder sb = new StringBuilder();
    JSDestructuringIntentionBase.appendDestructuringArrayInitializer(list, List.of(names), sb);
    return sb.toString();
  }

  @Test
  void indexedReadsBecomeAnArrayPatternWithHoles() {
    // Indices 2 and 0 pair with b and a: a takes slot 0, slot 1 is a hole, b takes slot 2.
    assertEquals("[a,,b]", arrayPattern(new double[]{2, 0}, "b", "a"));
    assertEquals("[a,b,c]", arrayPattern(new double[]{0, 1, 2}, "a", "b", "c"));
    assertEquals("[,,,x]", arrayPattern(new double[]{3}, "x"));
  }
}
