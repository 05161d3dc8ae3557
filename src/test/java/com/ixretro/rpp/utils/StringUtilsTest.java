/*
 * Checks how StringUtils.createSingularFromName turns plural names into singular ones, and when it
 * falls back to prefixing the name with a.
 */
package com.ixretro.rpp.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class StringUtilsTest {
  @Test
  void singularFromPluralName() {
    assertEquals("entry", StringUtils.createSingularFromName("entries"));
    assertEquals("dish", StringUtils.createSingularFromName("dishes"));
    assertEquals("item", StringUtils.createSingularFromName("items"));
    assertEquals("aData", StringUtils.createSingularFromName("data"));
  }

  @Test
  void keywordFallsBackToPrefixedName() {
    // The singular forms here would be the Java keywords class and char.
    assertEquals("aClasses", StringUtils.createSingularFromName("classes"));
    assertEquals("aChars", StringUtils.createSingularFromName("chars"));
  }
}
