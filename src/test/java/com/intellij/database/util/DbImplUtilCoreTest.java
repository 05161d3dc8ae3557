/*
 * Exercises DbImplUtilCore's object filter, which is built from a pattern string whose parts are
 * separated by "||", and its choice of JDBC helper for each Dbms. The helper object() makes a
 * minimal DasObject with only a name and a kind. This lets the filter be probed without building a
 * model.
 */
package com.intellij.database.util;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.remote.jdbc.helpers.GenericJdbcHelper;
import com.intellij.database.remote.jdbc.helpers.H2JdbcHelper;
import com.intellij.openapi.util.Condition;

import java.util.regex.PatternSyntaxException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DbImplUtilCoreTest {
  private static DasObject object(String name, ObjectKind kind) {
    return new DasObject() {
      @Override
      public String getName() { return name; }

      @Override
      public ObjectKind getKind() { return kind; }
    };
  }

  @Test
  void objectPatternFiltersEachKindByItsOwnParts() {
    // The pattern mixes a table exclusion, a view inclusion and an unprefixed part, and each kind
    // below is judged by the parts that apply to it.
    Condition<DasObject> c = DbImplUtilCore.buildObjectFilter("table:-tmp_.*||view:v1||foo");
    assertFalse(c.value(object("tmp_1", ObjectKind.TABLE)));
    assertTrue(c.value(object("orders", ObjectKind.TABLE)));
    // A view named V1 passes the part v1, so the case of the name does not matter here.
    assertTrue(c.value(object("V1", ObjectKind.VIEW)));
    assertFalse(c.value(object("v2", ObjectKind.VIEW)));
    // A routine is accepted with this pattern even though no part names its kind.
    assertTrue(c.value(object("anything", ObjectKind.ROUTINE)));
  }

  @Test
  void unprefixedPatternAppliesToEveryKindAndUnknownPrefixIsRegex() {
    // "abc" is not a kind prefix, so "abc:-x" stays one regex. It matches only the literal name
    // abc:-x, while "-tmp" is an exclusion.
    Condition<DasObject> c = DbImplUtilCore.buildObjectFilter("-tmp||abc:-x");
    assertTrue(c.value(object("abc:-x", ObjectKind.TABLE)));
    // orders matches no inclusion part, so it is rejected.
    assertFalse(c.value(object("orders", ObjectKind.TABLE)));
    // A pattern made only of blanks accepts everything.
    assertTrue(DbImplUtilCore.buildObjectFilter("  ").value(object("x", ObjectKind.TABLE)));
    // A broken regex in a part fails when the filter is built, not later when an object is
    // matched.
    assertThrows(PatternSyntaxException.class, () -> DbImplUtilCore.buildObjectFilter("table:("));
  }

  @Test
  void jdbcHelperComesFromTheKindsRegistrationOrTheGenericOne() {
    // H2 has a helper registered for its kind, while BigQuery falls back to GenericJdbcHelper.
    assertInstanceOf(H2JdbcHelper.class, DbImplUtilCore.getJdbcHelper(Dbms.H2));
    assertInstanceOf(GenericJdbcHelper.class, DbImplUtilCore.getJdbcHelper(Dbms.BIGQUERY));
  }
}
