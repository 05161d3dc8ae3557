/*
 * Rewrites each root node of a serialized model so that a vendor-specific property becomes a
 * FamilyId property. convertMem chooses the old property name and a value mapping from the model's
 * RDBMS: ServerType for MSSQL and RdbmsFlavour for MySQL. deduceFamilyId then applies that mapping
 * to every root node. Models of other RDBMSs are left untouched, and the BasicModModel step uses
 * the default handling.
 */
package com.intellij.database.serialization.converters

import com.intellij.database.DatabaseFamilyId
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.properties.MsServerType
import com.intellij.database.model.properties.PropertyConverter
import com.intellij.database.serialization.Converter
import com.intellij.database.serialization.ModelMem
import com.intellij.database.serialization.MutableNameAndValue
import org.jetbrains.dekaf.Mssql
import org.jetbrains.dekaf.Mysql

/**
 *  Converts the root properties "ServerType" (MSSQL) and "RdbmsFlavour" (MySQL) into "FamilyId"
 */
class Converter_4_12 : Converter {
  override fun convertMem(modelMem: ModelMem) {
    val rdbms = modelMem.rdbms

    if (rdbms == Mssql.RDBMS) {
      deduceFamilyId(modelMem, "ServerType") {
        when (PropertyConverter.importMsServerType(it)) {
          MsServerType.AZURE -> DatabaseFamilyId.AZURE
          else -> null
        }
      }
    }
    else if (rdbms == Mysql.RDBMS) {
      deduceFamilyId(modelMem, "RdbmsFlavour") {
        when (it) {
          "MemSQL" -> DatabaseFamilyId.MEMSQL
          "MariaDB" -> DatabaseFamilyId.MARIADB
          else -> null
        }
      }
    }
  }

  private fun deduceFamilyId(modelMem: ModelMem, oldProp: String, convert: (String) -> DatabaseFamilyId?) {
    for (node in modelMem.nodes) {
      if (node.kind == "root") {
        // If the old property appears more than once, the last occurrence decides the family, and
        // every occurrence is removed.
        var familyId: DatabaseFamilyId? = null
        val it = node.properties.iterator()
        while (it.hasNext()) {
          val prop = it.next()
          if (prop.name != oldProp) continue
          familyId = convert(prop.value)
          it.remove()
        }
        // Any existing FamilyId is dropped even when nothing matched. For example, RdbmsFlavour
        // "MySQL" leaves the root with neither property.
        node.properties.removeIf { it.name == "FamilyId" }
        if (familyId != null) {
          node.properties.add(MutableNameAndValue("FamilyId", PropertyConverter.export(familyId)))
        }
      }
    }
  }

  override fun convertModel(model: BasicModModel) {
    super.convertModel(model)
  }

}
