package com.intellij.sql.formatter.model

/**
 * A keyword.
 */
class SqlKeyword : SqlLeafBlock()
