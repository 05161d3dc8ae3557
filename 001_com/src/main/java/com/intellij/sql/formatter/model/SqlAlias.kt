package com.intellij.sql.formatter.model

/**
 * A name given to an object or a parameter.
 */
class SqlAlias : SqlLeafBlock()
