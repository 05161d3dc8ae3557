package com.intellij.sql.formatter.model

/**
 * The two nested blocks around a place in a block; block2 is null past the last one.
 */
class AdjacentBlocks(val block1: SqlBlock?, val block2: SqlBlock?) {
  val role1: BlockRole get() = block1?.role ?: BlockRole.NOTHING
  val role2: BlockRole get() = block2?.role ?: BlockRole.NOTHING
  val beyond: Boolean get() = block2 == null
}
