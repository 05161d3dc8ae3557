/*
 * Checks when the native introspector applies: the DBMS must have one at all, and the server
 * version must reach the lowest version it supports.
 */
package com.intellij.database.introspection;

import com.intellij.database.Dbms;
import com.intellij.database.util.Version;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DBIntrospectorFactoryTest {
  @Test
  void nativeIntrospectorNeedsTheLowestSupportedVersion() {
    assertFalse(DBIntrospectorFactory.supportedByNativeIntrospector(Dbms.MYSQL, Version.of(5, 0)));
    // Parsing accepts the -log suffix, and 5.1.73 qualifies where 5.0 does not.
    assertTrue(DBIntrospectorFactory.supportedByNativeIntrospector(Dbms.MYSQL, Version.parse("5.1.73-log")));
    // SQLite qualifies even at version zero.
    assertTrue(DBIntrospectorFactory.supportedByNativeIntrospector(Dbms.SQLITE, Version.ZERO));
  }

  @Test
  void kindsWithoutNativeIntrospectorNeverQualify() {
    assertFalse(DBIntrospectorFactory.hasNativeIntrospector(Dbms.H2));
    assertFalse(DBIntrospectorFactory.supportedByNativeIntrospector(Dbms.H2, Version.of(99)));
  }
}
