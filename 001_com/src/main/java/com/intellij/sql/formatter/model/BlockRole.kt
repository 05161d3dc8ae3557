package com.intellij.sql.formatter.model

/**
 * code is a short tag for each role.
 */
enum class BlockRole(val code: String) {

  NOTHING(""),

  PREFIX("P"), // leading keyword of a group block

  SUFFIX("S"), // tokens after the keyword that may be glued to it

  ALIAS1("A1"), // tokens that go in front of the object's name

  EQ("="),

  ESSENCE("ESSENCE"), // the object's name

  TYPE("TYPE"), // type or domain

  AS("AS"), // keyword AS

  ALIAS2("A2"), // tokens after the object's name as an alias

  ELEMENT("ELEMENT"),

  AMENDMENT("AM"),

  DELIMITER("D"),

  TINY_COMMENT("/*/"),
  LARGE_COMMENT("/***/"),
  LINE_COMMENT("--"),

  UNKNOWN("?");

  /**
   * NOTHING means no role yet; NodeWalker then asks the parent block for one.
   */
  val exists: Boolean
    get() = this != NOTHING

  val isElement: Boolean
    get() = this == ELEMENT

  val isDelimiter: Boolean
    get() = this == DELIMITER

}
