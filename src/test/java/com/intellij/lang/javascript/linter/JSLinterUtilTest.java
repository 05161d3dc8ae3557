/*
 * Checks that repeated errors at one position are dropped, and that at most the given number per
 * position are kept, sorted.
 */
package com.intellij.lang.javascript.linter;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class JSLinterUtilTest {
  private static JSLinterError error(int line, String description) {
    return new JSLinterError(line, 1, description, null, false);
  }

  @Test
  void repeatsAtOnePositionAreDroppedAndTheRestLimited() {
    List<JSLinterError> errors = new ArrayList<>(List.of(error(3, "C"), error(1, "A"), error(1, "C"), error(1, "A"), error(1, "B")));
    List<String> kept = JSLinterUtil.limitErrorsAtTheSamePosition(errors, 2).stream().map(e -> e.getLine() + e.getDescription()).toList();
    assertEquals(List.of("1A", "1B", "3C"), kept);
    // A limit of zero keeps nothing.
    assertEquals(List.of(), JSLinterUtil.limitErrorsAtTheSamePosition(errors, 0));
  }
}
