/*
 * Keyword sets for loop starts (LOOP, REPEAT) and loop ends (END, UNTIL), private to this file.
 */
package com.intellij.sql.formatter.model

import com.intellij.sql.psi.SqlCommonKeywords
import com.intellij.sql.psi.impl.SqlTokenType

private val LOOP_PREFIXES: Set<SqlTokenType> = setOf(SqlCommonKeywords.SQL_LOOP, SqlCommonKeywords.SQL_REPEAT)
private val LOOP_SUFFIXES: Set<SqlTokenType> = setOf(SqlCommonKeywords.SQL_END, SqlCommonKeywords.SQL_UNTIL)
