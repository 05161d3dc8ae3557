package com.intellij.sql.formatter.model

/**
 * A type or domain.
 */
class SqlTypeBlock : SqlNodeBlock()
