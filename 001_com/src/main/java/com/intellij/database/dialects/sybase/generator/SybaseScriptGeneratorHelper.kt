package com.intellij.database.dialects.sybase.generator

import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.equalOrMissingProcessed
import com.intellij.database.dialects.base.generator.sqlString
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicSourceAware

/**
 * Emits a single sp_rename from the qualified old name to the new name, adding the kind code only
 * for columns and indexes.
 */
fun <T : BasicElement> AlterProducer<T>.spRename() {
  // columns and indexes need their object type as the third sp_rename argument
  val targetKind = if (element.kind == ObjectKind.COLUMN || element.kind == ObjectKind.INDEX) {
    ", " + element.kind.code().sqlString
  } else ""
  newCoding {
    + "exec sp_rename" + fqFromName().sqlString - "," + toNameScr() - targetKind
  }
}

/**
 * Returns true when the two source texts match after trimming, or when either text is missing.
 */
fun <T : BasicSourceAware> AlterProducer<T>.sybEqualOrMissing(): Boolean {
  // Without an SQL language in the context, the bodies are not compared and count as equal.
  return context.sqlLang == null ||
         equalOrMissingProcessed(element.sourceText?.content?.text, to.sourceText?.content?.text, { it.trim() })
}
