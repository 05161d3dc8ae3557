/*
 * Renames an ASE database with a fixed statement sequence. It switches to master, sets the
 * database to single-user, runs a checkpoint inside it, then renames it with `sp_renamedb`.
 * Finally it clears single-user mode and switches into the database. Comment changes are reported
 * unsupported.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterDatabase
import com.intellij.database.dialects.sybase.model.AseDatabase
import com.intellij.database.model.ElementAlteration

class AseAlterDatabase(context: ScriptingContext, elements: ElementAlteration<out AseDatabase>) : AlterDatabase<AseDatabase>(context, elements) {
  /**
   * After `sp_renamedb` the old name is gone, so the closing statements refer to the target name.
   */
  override fun produceRename() {
    newCoding {
      // every statement starts on its own line; the previous setting is restored afterwards
      val prev = startWithNewLine
      startWithNewLine = true
      +"use master"
      +"exec sp_dboption" + fromNameScr() - ", single, true"
      +"use " + fromNameScr() + ""
      +"checkpoint"
      +"use master"
      +"exec sp_renamedb" + fromNameScr() - "," + toNameScr()
      +"use master"
      +"exec sp_dboption" + toNameScr() - ", single, false"
      + "use" + toNameScr()
      startWithNewLine = prev
    }
  }

  override fun canAlterComment() = UNSUPPORTED

}
