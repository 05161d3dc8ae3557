package com.intellij.sql.formatter.model

/**
 * A comma.
 */
class SqlComma : SqlLeafBlock()
