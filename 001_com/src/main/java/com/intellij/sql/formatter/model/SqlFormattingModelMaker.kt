/*
 * Builds the block tree for a file. The root block is always set up, but analyze and then refine
 * run only in REFORMAT mode. When requested, a text dump of the finished model is also captured.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.FormattingMode
import com.intellij.formatting.FormattingModelDumper
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiFile
import com.intellij.psi.codeStyle.CodeStyleSettings

class SqlFormattingModelMaker(text: CharSequence, file: PsiFile, settings: CodeStyleSettings, mode: FormattingMode) {

  companion object {
    /**
     * One-shot request flag: buildModel clears it after producing a single dump.
     */
    var holdLastModelDump = false

    var theLastModelDump: String? = null
  }

  val context = SqlFormattingContext(text, file, settings, mode == FormattingMode.REFORMAT)

  fun buildModel(rootNode: ASTNode): SqlRootBlock {
    // Cleared first, so a dump from an earlier build never outlives a build that made none.
    theLastModelDump = null

    val rootBlock = SqlRootBlock()
    rootBlock.setup(context, rootNode)

    if (context.reformatting) {
      rootBlock.analyze()
      rootBlock.refine()
    }

    if (holdLastModelDump) {
      holdLastModelDump = false
      theLastModelDump = FormattingModelDumper.dumpFormattingModelToString(rootBlock)
    }

    return rootBlock
  }
}
