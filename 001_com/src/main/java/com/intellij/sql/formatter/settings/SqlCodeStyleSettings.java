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
  public int TYPE_CASE = 0;
  public int IDENTIFIER_CASE = 0;
  public int ALIAS_CASE = 0;
  public int QUOTED_IDENTIFIER_CASE = 0;
  public int QUOTE_IDENTIFIER = 0;

  // wrapping
  public boolean KEEP_FIRST_COLUMN_COMMENT = true;
  public int WRAP_INSIDE_CREATE_TABLE = 0;
  public int WRAP_INSIDE_ARGUMENT_DEFINITION = 0;
  public int WRAP_INSIDE_CALL_EXPRESSION = 0;
  public int WRAP_PARENTHESIZED_EXPRESSION_INSIDE_VALUES = 0;

  // queries
  public int QUERY_EL_LINE = 1;
  public int QUERY_IN_ONE_STRING = 2;
  public boolean SUBQUERY_L_PAR_NL_OUTSIDE = false;
  public boolean SUBQUERY_L_PAR_NL_INSIDE = false;
  public boolean SUBQUERY_R_PAR_NL_INSIDE = false;
  public boolean SUBQUERY_R_PAR_NL_OUTSIDE = false;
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
  public int WITH_EL_COMMA = 2;
  public boolean WITH_ALIGN_AS = false;

  public int SELECT_EL_WRAP = 1;
  public int SELECT_EL_COMMA = 2;
  public boolean SELECT_NEW_LINE_AFTER_ALL_DISTINCT = false;
  public int SELECT_KEEP_N_ITEMS_IN_LINE = 0;
  public int SELECT_USE_AS_WORD = 0;
  public boolean ALIGN_AS_IN_SELECT_STATEMENT = true;

  public int FROM_LOOK = 1;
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

  public SqlCodeStyleSettings(CodeStyleSettings container) {
    super("SqlCodeStyleSettings", container);
  }

  /** How names are quoted in generated text: the QUOTE_IDENTIFIER option. */
  public Integer getQuotesPriority() {
    return QUOTE_IDENTIFIER;
  }
}
