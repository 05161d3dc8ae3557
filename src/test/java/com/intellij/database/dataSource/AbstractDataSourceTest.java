/*
 * Checks that sanitizeGroupName drops empty and blank segments between slashes, and turns a
 * slash-only or null name into null.
 */
package com.intellij.database.dataSource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AbstractDataSourceTest {
  @Test
  void groupNamesCollapseAndTrimSlashes() {
    assertEquals("a/b", AbstractDataSource.sanitizeGroupName("/a/ /b/"));
    assertNull(AbstractDataSource.sanitizeGroupName("/"));
    assertNull(AbstractDataSource.sanitizeGroupName(null));
  }
}
