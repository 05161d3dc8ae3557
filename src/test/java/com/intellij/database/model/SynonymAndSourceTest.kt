/*
 * Builds an Oracle test model with two databases, prod and test, each holding an hr.emp table. It
 * checks how synonyms find their targets and build target paths, and how Converter_4_10 records
 * the length of stored sources. Syn takes every target part as a constructor argument, so each
 * case sets only the parts it needs, and Source keeps whatever length the converter sets.
 */
package com.intellij.database.model

import com.intellij.database.model.basic.BasicModSourceAware
import com.intellij.database.model.basic.BasicSynonym
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.scripting.CompositeText
import com.intellij.database.serialization.converters.Converter_4_10
import org.jetbrains.dekaf.Oracle
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTimeoutPreemptively
import org.junit.jupiter.api.Test
import java.time.Duration

private class Tab(name: String, parent: El) : El(ObjectKind.TABLE, name, parent), BasicTable

/**
 * Unset parts default to null and the kind to NONE. NONE still resolves to the table, while VIEW
 * does not.
 */
private class Syn(name: String, parent: El, private val obj: String?, private val schema: String? = null,
                  private val db: String? = null, private val kind: ObjectKind = ObjectKind.NONE, private val link: String? = null) :
  El(ObjectKind.SYNONYM, name, parent), BasicSynonym {
  override fun getTargetDbLinkName() = link
  override fun getTargetDatabaseName() = db
  override fun getTargetSchemaName() = schema
  override fun getTargetObjectName() = obj
  override fun getTargetObjectKind() = kind
}

private class Source(kind: ObjectKind, name: String, parent: El) : El(kind, name, parent), BasicModSourceAware {
  var length: Int? = null
  override fun setSourceTextLength(length: Int) { this.length = length }
}

class SynonymAndSourceTest {
  private val root = Root()
  private val prod = Db("prod", root)
  private val hr = Schema("hr", prod)
  private val s2 = Schema("s2", prod)
  private val emp = Tab("emp", hr)

  init {
    // Attaching the root to a model is all that is needed; the model instance is not kept.
    TestModel(Oracle.RDBMS, root)
    // A second emp table under a schema also named hr, but in database test, so lookups have to
    // stay within the right database.
    Tab("emp", Schema("hr", Db("test", root)))
  }

  @Test
  fun synonymResolvesItsTargetInTheModel() {
    val syn = Syn("e", s2, "emp", "hr")
    assertSame(emp, syn.targetObject)
    assertSame(hr, syn.targetSchema)
    // e2 points at the synonym e, and origin then follows e3 to e2 to e to the table emp.
    Syn("e2", s2, "e", kind = ObjectKind.SYNONYM)
    assertSame(emp, Syn("e3", s2, "e2").origin)
    // A synonym that names itself: origin has to stop and return null, and the timeout guards
    // against an endless loop.
    assertNull(assertTimeoutPreemptively<BasicElement?>(Duration.ofSeconds(5)) { Syn("self", s2, "self", kind = ObjectKind.SYNONYM).origin })
    // Without a schema, the target is looked up in the synonym's own schema, which is hr for e4
    // and s2 for e5.
    assertSame(emp, Syn("e4", hr, "emp").targetObject)
    assertSame(s2, Syn("e5", s2, "x").targetSchema)
    assertNull(Syn("e6", s2, "emp", "hr", kind = ObjectKind.VIEW).targetObject)
    // Naming a database other than prod, or going through a db link, gives no local target; the
    // link also marks the synonym remote.
    assertNull(Syn("e7", s2, "emp", "hr", "other").targetObject)
    assertNull(Syn("e8", s2, "emp", "hr", link = "remote").targetObject)
    assertEquals(true, Syn("e8", s2, "emp", "hr", link = "remote").isRemote)
  }

  @Test
  fun synonymTargetPathIsTheShortestQualifiedName() {
    // The schema is kept when it differs from the synonym's own (hr, seen from s2) and dropped
    // when it matches. Naming the database together with a schema gives all three parts, but
    // without a schema only the name is left. An empty object name gives an empty path.
    assertEquals(listOf("hr", "emp"), Syn("p1", s2, "emp", "hr").targetPath)
    assertEquals(listOf("emp"), Syn("p2", s2, "emp", "s2").targetPath)
    assertEquals(listOf("prod", "hr", "emp"), Syn("p3", s2, "emp", "hr", "prod").targetPath)
    assertEquals(listOf("emp"), Syn("p4", s2, "emp", db = "prod").targetPath)
    assertEquals(emptyList<String>(), Syn("p5", s2, "").targetPath)
  }

  @Test
  fun converter410SetsTheLengthOfStoredSources() {
    val view = Source(ObjectKind.VIEW, "v", hr)
    val routine = Source(ObjectKind.ROUTINE, "r", hr)
    val broken = Source(ObjectKind.ROUTINE, "b", hr)
    // The storage reports stored sources for view and broken, but only view's source loads, as one
    // fragment.
    val storage = object : ModelTextStorage {
      override fun hasExistingSources(element: BasicElement) = element === view || element === broken
      override fun load(element: BasicElement): CompositeText? =
        if (element === view) CompositeText(listOf(CompositeText.Fragment("select 1", CompositeText.Kind.ORIGINAL_TEXT, null))) else null
    }
    Converter_4_10().convertModel(TestModel(Oracle.RDBMS, root, storage))
    // "select 1" has 8 characters. routine has no stored source and broken's load returns null, so
    // neither gets a length.
    assertEquals(8, view.length)
    assertNull(routine.length)
    assertNull(broken.length)
  }
}
