package com.intellij.sql.formatter.model

/**
 * A table option clause such as ENGINE or a generic setting.
 */
class SqlSkipIndentTypeBlock : SqlPostfixClauseBlock()
