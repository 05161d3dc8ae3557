package com.intellij.sql.formatter.model

/**
 * The declarations of a package body.
 */
class SqlOraPackageContentBlock : SqlCodeFlowBlock()
