/*
 * Checks the deserializer that reads model XML through an XppReader into a ModelFactory. An
 * old-format root whose RdbmsFlavour is MariaDB must come out as the MARIADB family with its
 * schemas. An element of an unknown kind must raise ImportException naming the data source.
 */
package com.intellij.database.model.serialization

import com.intellij.database.DatabaseFamilyId
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.TextStorage
import com.intellij.database.model.basic.BasicSingleDatabaseRoot
import com.thoughtworks.xstream.io.xml.XppReader
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import org.xmlpull.mxp1.MXParser
import java.io.StringReader

class ModelSerializerTest {
  /**
   * A TextStorage with only its interface defaults.
   */
  private val factory = ModelFactory(object : TextStorage {})

  /**
   * "db1" is the data source name that appears in error messages.
   */
  private fun read(xml: String) = deserialize(XppReader(StringReader(xml), MXParser()), factory, "db1")

  @Test
  fun olderModelFileIsConverted() {
    // The flavour attribute, not rdbms="MYSQL", decides the family.
    val model = read("<database-model rdbms=\"MYSQL\"><root dbms=\"MYSQL\" RdbmsFlavour=\"MariaDB\"><schema name=\"shop\"/></root></database-model>")
    assertEquals(DatabaseFamilyId.MARIADB, (model.root as BasicSingleDatabaseRoot).familyId)
    assertEquals(listOf("shop"), model.root.children.map { it.name })
  }

  @Test
  fun unknownKindIsRefused() {
    val e = assertThrows(ImportException::class.java) {
      read("<database-model><root dbms=\"H2\"><gadget name=\"x\"/></root></database-model>")
    }
    // The message format is the unknown tag, then the data source name in parentheses.
    assertEquals("Unknown kind of element: gadget (data source db1)", e.message)
  }
}
