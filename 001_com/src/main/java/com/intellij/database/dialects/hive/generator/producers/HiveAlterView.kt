package com.intellij.database.dialects.hive.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterView
import com.intellij.database.dialects.hivebase.model.HiveBaseView
import com.intellij.database.model.ElementAlteration

class HiveAlterView(context: ScriptingContext, elements: ElementAlteration<out HiveBaseView>) :
  AlterView<HiveBaseView>(context, elements) {
  override fun produceAlterComment() {
    // A view comment is also changed through table properties.
    hiveCommentStatement(this, "view", "tblproperties")
  }

  override fun produceRename() {
    newCoding {
      +"alter view" + name(fromNameScr()) + "rename to" + name(toNameScr())
    }
  }

  /**
   * Replaces the view query with the target's source text. A missing text raises "missing source
   * code" instead of writing a bare "alter view as".
   */
  override fun produceAlterQuery() {
    newCoding {
      +"alter view" + name(toNameScr()) + "as"
      val src = to.sourceText?.content
      if (src != null) {
        // Appended as-is, keeping its kind and error markers.
        appendSimple(src.text, src.kind, src.error)
      }
      else {
        error("missing source code")
      }
    }
  }
}
