/*
 * Writes a Cassandra "create trigger" statement with one clause per line: the trigger name, the
 * table it is on, and the quoted class name.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.cassandra.model.CassTrigger
import com.intellij.database.dialects.postgres.generator.producers.CreateTrigger

class CassCreateTrigger(context: ScriptingContext, element: CassTrigger): CreateTrigger<CassTrigger>(context, element) {
  override fun produceCreate() {
    newCoding {
      +"create trigger" + fqName()
      newLine()
      val onClause = +"on"
      // With no table, or no name for it, "???" is scripted instead.
      val quotedName = element.likeTable?.currentScopeName()
      onClause + { +(quotedName ?: "???") }
      newLine()
      +"using" + "'${element.className ?: "???"}'"
    }
  }
}
