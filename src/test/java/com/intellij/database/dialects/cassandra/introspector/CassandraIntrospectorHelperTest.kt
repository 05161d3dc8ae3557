/*
 * Checks CassandraIntrospectorHelper's text conversions: parseDataType turns marshal validator
 * class names, nested through parentheses, into CQL type text, and concatClassAndOptions builds
 * one CQL map literal from a class name and JSON options by way of jsonMapToCassandraMapLiteral.
 */
package com.intellij.database.dialects.cassandra.introspector

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class CassandraIntrospectorHelperTest {
  @Test
  fun validatorsBecomeCqlTypes() {
    val m = "org.apache.cassandra.db.marshal."
    assertEquals("bigint", CassandraIntrospectorHelper.parseDataType("${m}LongType"))
    assertEquals("map<int, list<timeuuid>>",
                 CassandraIntrospectorHelper.parseDataType("${m}MapType(${m}Int32Type,${m}ListType(${m}TimeUUIDType))"))
    // An unknown inner type becomes "unknown" inside the collection, whereas the same unknown type
    // at top level gives null further down.
    assertEquals("set<unknown>", CassandraIntrospectorHelper.parseDataType("${m}SetType(${m}NoSuchType)"))
    val udt = "${m}UserType(ks,61646472657373)"
    assertEquals(udt, CassandraIntrospectorHelper.parseDataType(udt))
    assertNull(CassandraIntrospectorHelper.parseDataType("${m}NoSuchType"))
  }

  @Test
  fun classAndJsonOptionsBecomeOneMapLiteral() {
    // The class entry comes first; JSON strings are single-quoted with inner quotes doubled, the
    // number 1 is written 1.0, and nested maps, lists, true and null keep their shape.
    assertEquals("{'class': 'SimpleStrategy', 'replication_factor': '3', 'dc': {'it''s': 1.0, 'on': [true, null]}}",
                 CassandraIntrospectorHelper.concatClassAndOptions(
                   "SimpleStrategy", """{"replication_factor": "3", "dc": {"it's": 1, "on": [true, null]}}"""))
    assertEquals("{'class': 'x'}", CassandraIntrospectorHelper.concatClassAndOptions("x", "{}"))
    // Null options give null rather than a literal with just the class, and a top-level JSON array
    // is rejected with IllegalStateException.
    assertNull(CassandraIntrospectorHelper.concatClassAndOptions("x", null))
    assertThrows(IllegalStateException::class.java) { CassandraIntrospectorHelper.jsonMapToCassandraMapLiteral("[1]") }
  }
}
