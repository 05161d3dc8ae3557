package com.intellij.sql.formatter;

/** The role of a node inside a clause, as SectionProcessor sorts it. */
public enum SectionEntityKind {
  ENT_CLAUSE_KEYWORD, ENT_MIDDLE_KEYWORD, ENT_PREFIX_DELIMITER, ENT_PREFIX_ENTITY, ENT_CHILD, ENT_MICRO_CHILD,
  ENT_SUFFIX_DELIMITER, ENT_SUFFIX_ENTITY, ENT_BOUND, ENT_LINE_COMMENT, ENT_UNSORTED
}
