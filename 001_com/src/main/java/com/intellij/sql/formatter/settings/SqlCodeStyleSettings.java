/*
 * Holds the SQL formatter options as public mutable fields with their defaults, which the
 * formatter blocks read and the code-style page edits. Int fields take values from the matching
 * arrays in SqlCodeStyleConst, often with gaps or odd ordering, so a value is not an index;
 * boolean fields turn one behaviour on or off. getQuotesPriority exposes QUOTE_IDENTIFIER boxed.
 */
package com.intellij.sql.formatter.settings;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

/**
 * The SQL section of the code-style settings: what the formatter blocks read and the code-style
 * page edits. Looks are numbered from 1; 0 means "as is".
 */
public class SqlCodeStyleSettings extends CustomCodeStyleSettings {
  public boolean DISABLE_FORMATTING = false;

  // letter case and quotation
  public int KEYWORD_CASE = 0;
  /**
   * Case options use TOKEN_CASE: 0 keeps the text, 1 upper, 2 lower; ALIAS_CASE also allows 3,
   * which capitalizes.
   */
  public int TYPE_CASE = 0;
  public int IDENTIFIER_CASE = 0;
  public int ALIAS_CASE = 0;
  public int QUOTED_IDENTIFIER_CASE = 0;
  /**
   * From QUOTE_OPTIONS: 0 leaves quotes, 1 quotes, 2 unquotes; getQuotesPriority returns it.
   */
  public int QUOTE_IDENTIFIER = 0;

  // wrapping
  public boolean KEEP_FIRST_COLUMN_COMMENT = true;
  public int WRAP_INSIDE_CREATE_TABLE = 0;
  public int WRAP_INSIDE_ARGUMENT_DEFINITION = 0;
  public int WRAP_INSIDE_CALL_EXPRESSION = 0;
  public int WRAP_PARENTHESIZED_EXPRESSION_INSIDE_VALUES = 0;

  // queries
  public int QUERY_EL_LINE = 1;
  /**
   * QUERY_IN_ONE_STRING_VALUES start at 1, so 0 is not a choice; the default 2 collapses
   * subqueries only.
   */
  public int QUERY_IN_ONE_STRING = 2;
  public boolean SUBQUERY_L_PAR_NL_OUTSIDE = false;
  public boolean SUBQUERY_L_PAR_NL_INSIDE = false;
  public boolean SUBQUERY_R_PAR_NL_INSIDE = false;
  public boolean SUBQUERY_R_PAR_NL_OUTSIDE = false;
  /**
   * Values are 0, 1 and 3, so 3 means under the query, with no 2.
   */
  public int SUBQUERY_R_PAR_ALIGN = 0;
  public boolean SUBQUERY_PAR_SPACE_INSIDE = false;
  public boolean NEW_LINE_BEFORE_QUERY_INSIDE_DML = false;

  public int INSERT_LOOK = 1;
  public int INSERT_INTO_NL = 0;
  public boolean INSERT_COLLAPSE = true;

  public int VALUES_MULTI_ROW_LOOK = 1;
  public int VALUES_SINGLE_ROW_LOOK = 4;
  public boolean VALUES_SINGLE_ROW_COLLAPSE = true;

  public int SET_LOOK = 1;
  public boolean SET_ALIGN_EQUAL_SIGN = true;
  public boolean SET_IN_ONE_STRING = true;

  public int WITH_EL_WRAP = 1;
  /**
   * EL_COMMA_VALUES lists 2 before 1: the default 2 puts commas at line ends, the first choice
   * shown.
   */
  public int WITH_EL_COMMA = 2;
  public boolean WITH_ALIGN_AS = false;

  public int SELECT_EL_WRAP = 1;
  public int SELECT_EL_COMMA = 2;
  public boolean SELECT_NEW_LINE_AFTER_ALL_DISTINCT = false;
  public int SELECT_KEEP_N_ITEMS_IN_LINE = 0;
  public int SELECT_USE_AS_WORD = 0;
  public boolean ALIGN_AS_IN_SELECT_STATEMENT = true;

  public int FROM_LOOK = 1;
  /**
   * From FROM_JOIN_PLACE_VALUES, 1 to 5: the default 1 puts JOIN under the table, 5 wraps if long.
   */
  public int FROM_JOIN_PLACE = 1;
  public boolean FROM_JOIN_WRAP_ON = true;
  public boolean FROM_ALIGN_ALIASES = true;
  public boolean FROM_COLLAPSE_SHORT = true;

  public int WHERE_EL_WRAP = 1;
  public int WHERE_EL_BOUND = 1;
  public boolean WHERE_ALIGN_JUNCTION_1 = false;

  public int ORDER_EL_WRAP = 1;
  public int ORDER_EL_COMMA = 2;
  public boolean ORDER_ALIGN_ASC_DESC = true;

  // expressions
  public boolean EXPR_CASE_WHEN_WRAP = true;
  public boolean EXPR_CASE_WHEN_INDENT = true;
  public boolean EXPR_CASE_THEN_WRAP = false;
  public boolean EXPR_CASE_THEN_ALIGN = true;
  public boolean EXPR_CASE_ELSE_ALIGN_THEN = false;
  /**
   * EXPR_CASE_END_ALIGN_VALUES are 0, 1, 2 and 9, so keeping END on the same line is 9, not 3.
   */
  public int EXPR_CASE_END = 1;
  public boolean EXPR_CASE_KEEP_NL_AFTER_THEN = false;
  public boolean EXPR_CASE_KEEP_NL_AFTER_OTHER_WORDS = false;
  public boolean EXPR_CASE_COLLAPSE = true;

  public boolean NEW_LINE_BEFORE_ELSE = false;
  public boolean NEW_LINE_BEFORE_THEN = false;
  public boolean NEW_LINE_BEFORE_OTHER_CLAUSES = false;

  public boolean ALIGN_TYPE_IN_CREATE_STATEMENT = true;
  public boolean ALIGN_TYPE_IN_BLOCK_STATEMENT = true;
  public boolean ALIGN_TYPE_IN_ARGUMENT_DEFINITION = true;
  public boolean ALIGN_INSIDE_BINARY_EXPRESSION = true;

  public boolean NEW_LINE_AROUND_SEMICOLON = false;
  public boolean SPACES_AROUND_OPERATORS = true;

  // read by the second formatter generation (formatter/model); looks are numbered from 1, 0 keeps the text's own layout
  public int QUERY_SECTION_1ST_WORD_ALIGN = 1;
  public boolean QUERY_TRUE_INDENT = false;
  public boolean QUERY_ALIGN_ELEMENTS = true;
  public boolean QUERY_ALIGN_LINE_COMMENTS = true;
  /**
   * Opening, content and closing looks follow the magic-value markers: opening 1 keeps the
   * parenthesis on the header line, content 2 starts the list on a new line, closing 1 puts the
   * parenthesis right after the content.
   */
  public int SUBQUERY_OPENING = 1;
  public int SUBQUERY_CONTENT = 2;
  public int SUBQUERY_CLOSING = 1;
  public int INSERT_OPENING = 1;
  public int INSERT_CONTENT = 1;
  public int INSERT_CLOSING = 1;
  public int INSERT_EL_WRAP = 2;
  /**
   * Per the delimiter-place marker, 2 puts commas at line ends, 1 at line starts and 4 leaves them
   * where they are.
   */
  public int INSERT_EL_COMMA = 2;
  public boolean INSERT_SPACE_WITHIN_PARENTHESES = false;
  public boolean INSERT_COLLAPSE_MULTI_ROW_VALUES = false;
  public int SET_EL_WRAP = 1;
  public int SET_EL_COMMA = 2;
  public boolean SELECT_ALIGN_AS = true;
  public int FROM_EL_WRAP = 1;
  public int FROM_EL_COMMA = 2;
  public boolean FROM_WRAP_JOIN_1 = true;
  public boolean FROM_WRAP_JOIN_2 = true;
  public boolean FROM_INDENT_JOIN = true;
  public boolean FROM_ALIGN_JOIN_TABLES = false;
  public boolean FROM_WRAP_ON = false;
  public int TABLE_OPENING = 1;
  public int TABLE_CONTENT = 2;
  public int TABLE_CLOSING = 2;
  public boolean TABLE_COLLAPSE = false;
  public boolean TABLE_TYPES_ALIGN = true;
  public boolean TABLE_DEFAULTS_ALIGN = true;
  public boolean TABLE_NULLABILITIES_ALIGN = true;
  /**
   * Indexed by constraintLevel: 1 for a named constraint, 2 for a key, reference or check, 3 for
   * DEFAULT or NULL/NOT NULL; a NOT NULL clause, level 3, uses CONSTRAINT_WRAP_3.
   */
  public boolean CONSTRAINT_WRAP_1 = false;
  public boolean CONSTRAINT_WRAP_2 = false;
  public boolean CONSTRAINT_WRAP_3 = false;
  public boolean POST_OPT_WRAP_1 = true;
  public boolean POST_OPT_WRAP_2 = true;
  public boolean POST_OPT_INDENT = true;
  public boolean POST_OPT_ALIGN = false;
  public boolean VIEW_WRAP_AS = false;
  public boolean VIEW_WRAP_QUERY = true;
  public boolean VIEW_INDENT_QUERY = false;
  public boolean CREATE_SCHEMA_CONTENT_INDENT = true;
  public boolean ROUTINE_AS_WRAP = false;
  public boolean IMP_COMMON_WRAP_EVERY_STATEMENT = true;
  public boolean CORTEGE_COMMA_1ST = false;
  /**
   * 0 keeps the closing parenthesis where the text has it, since 0 means as is in this class.
   */
  public int CORTEGE_CLOSING = 0;
  public boolean CORTEGE_SPACE_WITHIN_PARENTHESES = false;
  public boolean CORTEGE_SPACE_BEFORE_COMMA = false;
  public boolean CORTEGE_SPACE_AFTER_COMMA = true;
  public boolean EXPR_SPACE_WITHIN_PARENTHESES = false;
  public boolean EXPR_CALL_SPACE_INSIDE_PARENTHESES = false;
  public boolean EXPR_CALL_SPACE_BEFORE_COMMA = false;
  public boolean EXPR_CALL_SPACE_AFTER_COMMA = true;

  public SqlCodeStyleSettings(CodeStyleSettings container) {
    // The tag under which this section is saved in a code-style scheme.
    super("SqlCodeStyleSettings", container);
  }

  /** How names are quoted in generated text: the QUOTE_IDENTIFIER option. */
  public Integer getQuotesPriority() {
    return QUOTE_IDENTIFIER;
  }
}
