package com.intellij.database.scripting

import com.intellij.database.util.Case
import org.jetbrains.dekaf.Rdbms

/**
 * What a generator needs to know besides its task: the database kind, the options and how names
 * are written.
 */
class ScriptingContext(val rdbms: Rdbms?, val options: ScriptingOptions, val naming: ScriptingNaming)

/**
 * Writes names into a script: a name is quoted (with doubled inner quotes) when asked, or when
 * the database would not read it back unquoted, i.e. it is no plain identifier or its letter case
 * differs from the one the database folds plain names to.
 */
open class ScriptingNaming(private val plainCase: Case, private val openQuote: String = "\"", private val closeQuote: String = "\"") {
  fun nameToScript(name: String, quoted: Boolean?): String {
    val plain = quoted != true && PLAIN.matches(name) && when (plainCase) {
      Case.LOWER -> name == name.lowercase()
      Case.UPPER -> name == name.uppercase()
      else -> true
    }
    return if (plain) name else openQuote + name.replace(closeQuote, closeQuote + closeQuote) + closeQuote
  }

  private companion object {
    val PLAIN = Regex("[A-Za-z_][A-Za-z0-9_$]*")
  }
}
