package com.intellij.database.model.serialization

import com.intellij.database.Dbms
import com.intellij.database.model.Db
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.Root
import com.intellij.database.model.Schema
import com.intellij.database.model.TestModel
import com.intellij.database.model.TextStorage
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter
import com.thoughtworks.xstream.io.xml.XppReader
import org.jetbrains.dekaf.Rdbms
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import org.xmlpull.mxp1.MXParser
import java.io.StringReader
import java.io.StringWriter

class ModelSerializerTest {
  private val factory = ModelFactory(object : TextStorage {})

  private fun read(xml: String) = deserialize(XppReader(StringReader(xml), MXParser()), factory, "db1")

  @Test
  fun modelWrittenAndReadBack() {
    val root = Root()
    val db = Db("shop", root)
    Schema("public", db).note = "main"
    Schema("audit", db)
    TestModel(Rdbms.of("H2"), root, dbms = Dbms.H2)

    val out = StringWriter()
    PrettyPrintWriter(out).also { serialize(root.testModel!!, it, null) }.close()
    val model = read(out.toString())

    assertEquals(Dbms.H2, model.dbms)
    assertEquals(Rdbms.of("H2"), model.rdbms)
    val database = model.root.children.single()
    assertEquals(ObjectKind.DATABASE to "shop", database.kind to database.name)
    assertEquals(listOf("public", "audit"), database.children.map { it.name })
    assertEquals("main", database.children[0].comment)
    assertNull(database.children[1].comment)
    assertEquals(database, database.children[0].parent)
  }

  @Test
  fun unknownKindIsRefused() {
    val e = assertThrows(ImportException::class.java) {
      read("<database-model><root dbms=\"H2\"><gadget name=\"x\"/></root></database-model>")
    }
    assertEquals("Unknown kind of element: gadget (data source db1)", e.message)
  }
}
