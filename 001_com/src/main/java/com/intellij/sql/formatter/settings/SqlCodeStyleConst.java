package com.intellij.sql.formatter.settings;

/**
 * The choices of the SQL code-style options: each names array labels the values array of the same
 * name beside it, index by index. The values are those SqlCodeStyleSettings holds and the
 * formatter blocks read.
 */
public final class SqlCodeStyleConst {
  private SqlCodeStyleConst() {
  }

  public static final String WRAPPING_KEEP = "Keep when reformatting";

  public static final String[] TOKEN_CASE_NAMES = {"Do not change", "To upper", "To lower"};
  public static final int[] TOKEN_CASE = {0, 1, 2};
  public static final String[] TOKEN_CASE_NAMES_EXT = {"Do not change", "To upper", "To lower", "Capitalize"};
  public static final int[] TOKEN_CASE_EXT = {0, 1, 2, 3};
  public static final String[] ALIAS_CASE_NAMES = TOKEN_CASE_NAMES_EXT;
  public static final int[] ALIAS_CASE_EXT = TOKEN_CASE_EXT;
  public static final String[] QUOTE_OPTIONS_NAMES = {"Do not change", "Quote", "Unquote"};
  public static final int[] QUOTE_OPTIONS = {0, 1, 2};

  /** Where clause elements start: under the clause keyword's end, indented, or indented on a new line. */
  public static final String[] EL_LINE_NAMES = {"Do not indent", "Align to the clause keyword", "Indent", "Indent, from a new line"};
  public static final int[] EL_LINE_VALUES = {0, 1, 2, 101};
  public static final String[] EL_WRAP_NAMES = {"Do not wrap", "Chop down", "Chop down if long", "Wrap if long"};
  public static final int[] EL_WRAP_VALUES = {0, 1, 2, 3};
  public static final String[] EL_COMMA_NAMES = {"At the end of line", "At the start of line"};
  public static final int[] EL_COMMA_VALUES = {2, 1};

  public static final String[] QUERY_IN_ONE_STRING_NAMES = {"Do not collapse", "Collapse subqueries", "Collapse all"};
  public static final int[] QUERY_IN_ONE_STRING_VALUES = {1, 2, 3};
  public static final String[] SUBQUERY_R_PAR_ALIGN_NAMES = {"Do not align", "Under the opening parenthesis", "Under the query"};
  public static final int[] SUBQUERY_R_PAR_ALIGN_VALUES = {0, 1, 3};

  public static final String[] QUERY_SECTION_LOOK_NAMES =
    {"Chop down", "Chop down, commas under the keyword", "Chop down from a new line", "Wrap if long"};
  public static final int[] QUERY_SECTION_LOOK_VALUES = {1, 2, 3, 4};
  public static final String[] QUERY_SECTION_LOOK_NAMES_NOT_WRAP =
    {"Chop down", "Chop down, commas under the keyword", "Chop down from a new line"};
  public static final int[] QUERY_SECTION_LOOK_VALUES_NOT_WRAP = {1, 2, 3};

  public static final String[] NAMES_DONT_CHANGE_YES_NO = {"Do not change", "Yes", "No"};
  public static final int[] VALUES_AS_IS_ADD_REMOVE = {0, 1, 2};

  public static final String[] SELECT_KEEP_N_ITEMS_IN_LINE_NAMES = {"Any number", "1", "2", "3", "4", "5"};
  public static final int[] SELECT_KEEP_N_ITEMS_IN_LINE_VALUES = {0, 1, 2, 3, 4, 5};
  public static final String[] SELECT_USE_AS_NAMES = {"Do not change", "Add", "Remove"};
  public static final int[] SELECT_USE_AS_VALUES = {0, 1, 2};

  public static final String[] FROM_JOIN_PLACE_NAMES =
    {"Under the table", "Under the table, indented by 5", "Indented", "Indented past the table", "Wrap if long"};
  public static final int[] FROM_JOIN_PLACE_VALUES = {1, 2, 3, 4, 5};

  public static final String[] EXPR_CASE_END_ALIGN_NAMES = {"As is", "Under CASE", "Under WHEN", "On the same line"};
  public static final int[] EXPR_CASE_END_ALIGN_VALUES = {0, 1, 2, 9};

  /** Marks a value of an opening-parenthesis look: 1 on the header line, 2 to 4 on a new line (3 aligned, 4 indented). */
  public @interface OpeningMagicValues {}

  /** Marks a value of a list-content look: 1 after the parenthesis, 2 to 4 on a new line (3 aligned, 4 indented). */
  public @interface ContentMagicValues {}

  /** Marks a value of a closing-parenthesis look: 1 after the content, 2 and above on a new line. */
  public @interface ClosingMagicValues {}

  /** Marks a value of a delimiter place: 1 at the start of the line, 2 at its end, 4 left as it is. */
  public @interface CommaPlusMagicValues {}
}
