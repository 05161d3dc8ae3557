package com.intellij.database.script.generator

/** The text a created table's statement starts with, and the text after its closing parenthesis. */
data class HeaderFooter(val header: String?, val footer: String?)
