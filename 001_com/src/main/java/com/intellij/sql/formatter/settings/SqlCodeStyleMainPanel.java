/*
 * Builds the SQL code style settings page: a tabbed panel of option tables with previews, plus a
 * "Disable formatting" checkbox placed below the tabs in a wrapper panel. The checkbox lives
 * outside the tabs. It is loaded from SqlCodeStyleSettings.DISABLE_FORMATTING on construction and
 * in resetImpl, written back in apply, and compared in isModified. While it is selected, it greys
 * out the whole tabbed panel. Every tab previews its sample text with a highlighter built for one
 * fixed dialect. Option rows are bound to fields of SqlCodeStyleSettings by field-name strings.
 */
package com.intellij.sql.formatter.settings;

import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.application.options.TabbedLanguageCodeStylePanel;
import com.intellij.application.options.codeStyle.OptionTableWithPreviewPanel;
import com.intellij.database.settings.DatabaseSettings;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationBundle;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.util.LexerEditorHighlighter;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizable;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.highlighting.SqlSyntaxHighlighter;
import com.intellij.sql.psi.SqlLanguage;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.sql.formatter.settings.SqlCodeStyleConst.*;

public class SqlCodeStyleMainPanel extends TabbedLanguageCodeStylePanel {
  /**
   * The one setting not held by a tab; its selection mirrors DISABLE_FORMATTING of the SQL custom
   * settings.
   */
  private final JBCheckBox myDisableCb = new JBCheckBox("Disable formatting");
  /**
   * The component handed out by getPanel: the tabbed panel sits in CENTER and the checkbox in
   * SOUTH.
   */
  private final JPanel myWrapper = new JPanel(new BorderLayout());
  /**
   * Resolved once when the class loads; assertNotNull makes class initialization fail if the
   * lookup finds no dialect. Every preview highlighter and createSqlFile use this dialect,
   * whatever dialect the project uses.
   */
  private static final SqlLanguageDialect DIALECT = ObjectUtils.assertNotNull(DbSqlUtil.findDialectById("MySQL"));

  protected SqlCodeStyleMainPanel(CodeStyleSettings currentSettings, CodeStyleSettings settings) {
    super(SqlLanguage.INSTANCE, currentSettings, settings);

    // super.getPanel is called explicitly because getPanel is overridden to return myWrapper, so a
    // plain getPanel() here would return the wrapper itself.
    final JComponent panel = super.getPanel();
    assert panel != null;
    myWrapper.add(panel, BorderLayout.CENTER);
    // The listener is registered before the initial setSelected call, so a stored value of true
    // fires a change event and disables the tabs at once. A stored false causes no change and
    // leaves them enabled, which is already correct.
    myDisableCb.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(@NotNull ChangeEvent e) {
        // The recursive flag disables every child of the tabbed panel; the checkbox is outside
        // that panel, so it stays clickable to re-enable formatting.
        UIUtil.setEnabled(panel, !myDisableCb.isSelected(), true);
      }
    });
    // The first state comes from getCurrentSettings(); later resets take the value from the
    // settings passed to resetImpl.
    myDisableCb.setSelected(getSqlSettings(getCurrentSettings()).DISABLE_FORMATTING);
    // A 4-pixel top border keeps the checkbox from touching the bottom of the tabs.
    myDisableCb.setBorder(JBUI.Borders.emptyTop(4));
    myWrapper.add(myDisableCb, BorderLayout.SOUTH);
  }

  @Override
  public void apply(CodeStyleSettings settings) throws ConfigurationException {
    // Tab options are written first, then the flag, so the single change notification below fires
    // only after both are stored.
    super.apply(settings);
    getSqlSettings(settings).DISABLE_FORMATTING = myDisableCb.isSelected();

    // Notifies database settings listeners on every apply, even when nothing changed.
    DatabaseSettings.fireSettingsChanged();
  }

  @Override
  protected void initTabs(CodeStyleSettings settings) {
    // The order of addTab calls is the order the tabs appear on the page.
    addTab(new SqlSpecificPanel(settings));
    addTab(new QueryPanel(settings));
    addTab(new OtherPanel(settings));

    LanguageCodeStyleSettingsProvider provider = LanguageCodeStyleSettingsProvider.forLanguage(SqlLanguage.INSTANCE);
    // The indent tab is added only when a provider is registered for SQL and it supplies an indent
    // editor; otherwise the page has no indent tab.
    IndentOptionsEditor indentOptionsEditor = provider != null ? provider.getIndentOptionsEditor() : null;
    if (indentOptionsEditor != null) {
      addTab(new SqlIndentOptionsWrapper(settings, provider, indentOptionsEditor));
    }

    addTab(new SqlSpacesPanel(settings));
    addTab(new SqlWrappingAndBracesPanel(settings));
    addTab(new SqlBlankLinesPanel(settings));
    addTab(new SqlCodeGenerationMainPanel(settings));
  }

  @Override
  public boolean isModified(CodeStyleSettings settings) {
    // Either source of change counts: for example, tabs unchanged but stored DISABLE_FORMATTING
    // false while the box is ticked gives true, which enables Apply.
    return super.isModified(settings) || getSqlSettings(settings).DISABLE_FORMATTING != myDisableCb.isSelected();
  }

  @Override
  protected void resetImpl(CodeStyleSettings settings) {
    super.resetImpl(settings);
    // Re-reads the flag after the tabs are reset; the change listener then updates the enabled
    // state of the tabs to match.
    myDisableCb.setSelected(getSqlSettings(settings).DISABLE_FORMATTING);
  }

  @Override
  public JComponent getPanel() {
    // Returning the wrapper rather than the superclass panel is what makes the checkbox appear
    // with the tabs.
    return myWrapper;
  }

  @NotNull
  private static SqlCodeStyleSettings getSqlSettings(@NotNull CodeStyleSettings settings) {
    // All reads and writes of DISABLE_FORMATTING go through this lookup of the SQL custom settings
    // object inside the given settings.
    return settings.getCustomSettings(SqlCodeStyleSettings.class);
  }

  /**
   * This wrapper and the next two differ from their base tabs only in highlighting the preview
   * through createSqlHighlighter.
   */
  class SqlSpacesPanel extends MySpacesPanel {
    public SqlSpacesPanel(CodeStyleSettings settings) {
      super(settings);
    }

    @Override
    protected EditorHighlighter createHighlighter(EditorColorsScheme scheme) {
      return createSqlHighlighter(scheme);
    }
  }

  private class SqlBlankLinesPanel extends MyBlankLinesPanel {
    public SqlBlankLinesPanel(CodeStyleSettings settings) {
      super(settings);
    }

    @Override
    protected EditorHighlighter createHighlighter(EditorColorsScheme scheme) {
      return createSqlHighlighter(scheme);
    }
  }

  private class SqlIndentOptionsWrapper extends MyIndentOptionsWrapper {
    protected SqlIndentOptionsWrapper(CodeStyleSettings settings, LanguageCodeStyleSettingsProvider provider, IndentOptionsEditor optionsEditor) {
      super(settings, provider, optionsEditor);
    }

    @Override
    protected EditorHighlighter createHighlighter(EditorColorsScheme scheme) {
      return createSqlHighlighter(scheme);
    }
  }

  private class SqlWrappingAndBracesPanel extends MyWrappingAndBracesPanel {
    /**
     * Group heading shared by every wrap row added through showWrapOption.
     */
    private static final String WRAP_INSIDE = "Wrap inside";

    public SqlWrappingAndBracesPanel(CodeStyleSettings settings) {
      super(settings);
    }

    @Override
    protected EditorHighlighter createHighlighter(EditorColorsScheme scheme) {
      return createSqlHighlighter(scheme);
    }

    private void showWrapOption(String fieldName, String title) {
      // Each wrap row offers the platform's standard wrap choices, paired with the matching wrap
      // values.
      showCustomOption(SqlCodeStyleSettings.class, fieldName, title, WRAP_INSIDE,
                       CodeStyleSettingsCustomizable.WRAP_OPTIONS, CodeStyleSettingsCustomizable.WRAP_VALUES);
    }

    @Override
    protected void initTables() {
      // General
      addOption("KEEP_LINE_BREAKS", ApplicationBundle.message("wrapping.keep.line.breaks"), WRAPPING_KEEP);
      // Both keep options go into the WRAPPING_KEEP group from SqlCodeStyleConst.
      addOption("KEEP_FIRST_COLUMN_COMMENT", ApplicationBundle.message("wrapping.keep.comment.at.first.column"), WRAPPING_KEEP);
      // Limits the standard options shown on this tab to the two keep options named here.
      showStandardOptions("KEEP_LINE_BREAKS", "KEEP_FIRST_COLUMN_COMMENT");
      // create table
      showWrapOption("WRAP_INSIDE_CREATE_TABLE", "Create table");
      // Definition
      showWrapOption("WRAP_INSIDE_ARGUMENT_DEFINITION", "Definition");
      // Call expression
      showWrapOption("WRAP_INSIDE_CALL_EXPRESSION", "Call expression");
      // values
      showWrapOption("WRAP_PARENTHESIZED_EXPRESSION_INSIDE_VALUES", "Groups inside values expression");
    }

    /**
     * Left empty, so unlike the three option-table tabs below, this tab does not ask the SQL
     * provider to customize it; its rows come only from initTables.
     */
    @Override
    protected void customizeSettings() {
    }
  }

  /**
   * Parses text as a file named a.sql in the fixed dialect, independent of any dialect the project
   * uses.
   */
  protected static PsiFile createSqlFile(Project project, String text){
    return PsiFileFactory.getInstance(project).createFileFromText("a.sql", DIALECT, text, false, false);
  }

  private static EditorHighlighter createSqlHighlighter(EditorColorsScheme scheme) {
    // A new lexer-based highlighter is created on each call, using the given colour scheme and the
    // fixed dialect.
    return new LexerEditorHighlighter(new SqlSyntaxHighlighter(DIALECT, null), scheme);
  }

  /**
   * The "General" tab, covering word case and identifier quotation. init() runs in the
   * constructor, so the table exists as soon as the tab is created.
   */
  public static class SqlSpecificPanel extends OptionTableWithPreviewPanel {
    private final static String CASE_OPTIONS = "Word Case";
    private final static String QUOTATION_OPTIONS = "Quotation";

    public SqlSpecificPanel(CodeStyleSettings settings) {
      super(settings);
      init();
    }

    @Override
    protected void initTables() {
      // word case
      showSqlCustomOption("KEYWORD_CASE", "Keywords", CASE_OPTIONS, TOKEN_CASE_NAMES, TOKEN_CASE);
      // Types use the extended case lists, and aliases below use their own list, instead of the
      // plain token case lists.
      showSqlCustomOption("TYPE_CASE", "Types", CASE_OPTIONS, TOKEN_CASE_NAMES_EXT, TOKEN_CASE_EXT);
      showSqlCustomOption("IDENTIFIER_CASE", "Identifiers", CASE_OPTIONS, TOKEN_CASE_NAMES, TOKEN_CASE);
      showSqlCustomOption("ALIAS_CASE", "Aliases", CASE_OPTIONS, ALIAS_CASE_NAMES, ALIAS_CASE_EXT);
      showSqlCustomOption("QUOTED_IDENTIFIER_CASE", "Quoted identifiers", CASE_OPTIONS, TOKEN_CASE_NAMES, TOKEN_CASE);
      // quotation
      showSqlCustomOption("QUOTE_IDENTIFIER", "Identifier quotation", QUOTATION_OPTIONS, QUOTE_OPTIONS_NAMES, QUOTE_OPTIONS);
    }

    /**
     * Passes options through unchanged; with no option arrays, only the field, title and group
     * reach showCustomOption.
     */
    private void showSqlCustomOption(String fieldName, String title, String groupName, Object... options) {
      showCustomOption(SqlCodeStyleSettings.class, fieldName, title, groupName, options);
    }

    @Override
    public LanguageCodeStyleSettingsProvider.SettingsType getSettingsType() {
      return LanguageCodeStyleSettingsProvider.SettingsType.LANGUAGE_SPECIFIC;
    }

    @Override
    protected String getPreviewText() {
      // The preview sample is a resource read relative to this class's package.
      return readFromFile(getClass(), "preview.sql.template");
    }

    @Override
    protected void customizeSettings() {
      // Default names are reset before the provider customizes the table; if no SQL provider is
      // registered, the method stops after the reset.
      resetDefaultNames();

      LanguageCodeStyleSettingsProvider provider = LanguageCodeStyleSettingsProvider.forLanguage(SqlLanguage.INSTANCE);
      if (provider == null) return;
      provider.customizeSettings(this, getSettingsType());
    }

    @Override
    protected String getTabTitle() {
      return "General";
    }

    @Override
    @Nullable
    public Language getDefaultLanguage() {
      return SqlLanguage.INSTANCE;
    }

    @Override
    protected EditorHighlighter createHighlighter(EditorColorsScheme scheme) {
      return createSqlHighlighter(scheme);
    }
  }

  /**
   * The "Queries & DML" tab, with one group of rows per clause kind, as named by the SECTION_*
   * headings.
   */
  public static class QueryPanel extends OptionTableWithPreviewPanel {
    private static final String SECTION_QUERY = "Common";
    private static final String SECTION_SUBQUERY = "Subquery";
    private static final String SECTION_INSERT = "INSERT clause";
    private static final String SECTION_VALUES = "VALUES clause";
    private static final String SECTION_SET = "SET clause";
    private static final String SECTION_WITH = "WITH clause";
    private static final String SECTION_SELECT = "SELECT clause";
    private static final String SECTION_FROM = "FROM clause";
    private static final String SECTION_WHERE = "WHERE and HAVING clauses";
    private static final String SECTION_ORDER = "GROUP BY and ORDER BY clauses";

    public QueryPanel(CodeStyleSettings settings) {
      super(settings);
      init();
    }

    @Override
    protected void initTables() {
      // common
      showSqlCustomOption("QUERY_EL_LINE", "Clause elements", SECTION_QUERY, EL_LINE_NAMES, EL_LINE_VALUES);
      showSqlCustomOption("QUERY_IN_ONE_STRING", "Collapse short statement", SECTION_QUERY,
                          QUERY_IN_ONE_STRING_NAMES, QUERY_IN_ONE_STRING_VALUES);
      // parentheses
      showSqlCustomOption("SUBQUERY_L_PAR_NL_OUTSIDE", "Wrap outside (before) the opening parenthesis", SECTION_SUBQUERY);
      showSqlCustomOption("SUBQUERY_L_PAR_NL_INSIDE", "Wrap inside (after) the opening parenthesis", SECTION_SUBQUERY);
      showSqlCustomOption("SUBQUERY_R_PAR_NL_INSIDE", "Wrap inside (before) the closing parenthesis", SECTION_SUBQUERY);
      showSqlCustomOption("SUBQUERY_R_PAR_ALIGN", "Align the closing parenthesis", SECTION_SUBQUERY,
                          SUBQUERY_R_PAR_ALIGN_NAMES, SUBQUERY_R_PAR_ALIGN_VALUES);
      showSqlCustomOption("SUBQUERY_PAR_SPACE_INSIDE", "Space inside parentheses", SECTION_SUBQUERY);
      // INSERT
      showSqlCustomOption("INSERT_LOOK", "Looks", SECTION_INSERT, QUERY_SECTION_LOOK_NAMES, QUERY_SECTION_LOOK_VALUES);
      // The shown names are paired with values meaning as-is, add or remove.
      showSqlCustomOption("INSERT_INTO_NL", "Place word `INTO` into a new line", SECTION_INSERT,
                          NAMES_DONT_CHANGE_YES_NO, VALUES_AS_IS_ADD_REMOVE);
      showSqlCustomOption("INSERT_COLLAPSE", "Collapse when short", SECTION_INSERT);
      // VALUES
      showSqlCustomOption("VALUES_MULTI_ROW_LOOK", "Multi-rows section looks", SECTION_VALUES,
                          QUERY_SECTION_LOOK_NAMES_NOT_WRAP, QUERY_SECTION_LOOK_VALUES_NOT_WRAP);
      showSqlCustomOption("VALUES_SINGLE_ROW_LOOK", "Single-row section looks", SECTION_VALUES,
                          QUERY_SECTION_LOOK_NAMES, QUERY_SECTION_LOOK_VALUES);
      showSqlCustomOption("VALUES_SINGLE_ROW_COLLAPSE", "Collapse when short", SECTION_VALUES);
      // SET
      showSqlCustomOption("SET_LOOK", "Looks", SECTION_SET, QUERY_SECTION_LOOK_NAMES, QUERY_SECTION_LOOK_VALUES);
      showSqlCustomOption("SET_ALIGN_EQUAL_SIGN", "Align `=`", SECTION_SET);
      showSqlCustomOption("SET_IN_ONE_STRING", "Collapse when short", SECTION_SET);
      // WITH
      showSqlCustomOption("WITH_EL_WRAP", "CTE (subqueries)", SECTION_WITH, EL_WRAP_NAMES, EL_WRAP_VALUES);
      showSqlCustomOption("WITH_EL_COMMA", "Comma", SECTION_WITH, EL_COMMA_NAMES, EL_COMMA_VALUES);
      showSqlCustomOption("WITH_ALIGN_AS", "Align `AS`", SECTION_WITH);
      // SELECT
      showSqlCustomOption("SELECT_EL_WRAP", "Elements", SECTION_SELECT, EL_WRAP_NAMES, EL_WRAP_VALUES);
      showSqlCustomOption("SELECT_EL_COMMA", "Comma", SECTION_SELECT, EL_COMMA_NAMES, EL_COMMA_VALUES);
      showSqlCustomOption("SELECT_NEW_LINE_AFTER_ALL_DISTINCT", "New line after ALL, DISTINCT, etc.", SECTION_SELECT);
      showSqlCustomOption("SELECT_KEEP_N_ITEMS_IN_LINE", "How many select items to keep in line", SECTION_SELECT,
                          SELECT_KEEP_N_ITEMS_IN_LINE_NAMES, SELECT_KEEP_N_ITEMS_IN_LINE_VALUES);
      showSqlCustomOption("SELECT_USE_AS_WORD", "Use `as`", SECTION_SELECT, SELECT_USE_AS_NAMES, SELECT_USE_AS_VALUES);
      showSqlCustomOption("ALIGN_AS_IN_SELECT_STATEMENT", "Align `as`", SECTION_SELECT);
      // FROM
      showSqlCustomOption("FROM_LOOK", "Looks", SECTION_FROM, QUERY_SECTION_LOOK_NAMES, QUERY_SECTION_LOOK_VALUES);
      showSqlCustomOption("FROM_JOIN_PLACE", "Place JOIN", SECTION_FROM, FROM_JOIN_PLACE_NAMES, FROM_JOIN_PLACE_VALUES);
      showSqlCustomOption("FROM_JOIN_WRAP_ON", "Wrap ON on when long", SECTION_FROM);
      showSqlCustomOption("FROM_ALIGN_ALIASES", "Align table aliases", SECTION_FROM);
      showSqlCustomOption("FROM_COLLAPSE_SHORT", "Collapse when short", SECTION_FROM);
      // WHERE
      showSqlCustomOption("WHERE_EL_WRAP", "Elements", SECTION_WHERE, EL_WRAP_NAMES, EL_WRAP_VALUES);
      // Top-level AND/OR placement reuses the comma placement names and values.
      showSqlCustomOption("WHERE_EL_BOUND", "Top-level AND/OR", SECTION_WHERE, EL_COMMA_NAMES, EL_COMMA_VALUES);
      showSqlCustomOption("WHERE_ALIGN_JUNCTION_1", "Align top-level AND/OR at right", SECTION_WHERE);
      // ORDER, GROUP
      showSqlCustomOption("ORDER_EL_WRAP", "Elements", SECTION_ORDER, EL_WRAP_NAMES, EL_WRAP_VALUES);
      showSqlCustomOption("ORDER_EL_COMMA", "Comma", SECTION_ORDER, EL_COMMA_NAMES, EL_COMMA_VALUES);
      showSqlCustomOption("ORDER_ALIGN_ASC_DESC", "Align ASC/DESC", SECTION_ORDER);
    }

    /**
     * Same pass-through as in SqlSpecificPanel, with an optional array tail.
     */
    private void showSqlCustomOption(String fieldName, String title, String groupName, Object... options) {
      showCustomOption(SqlCodeStyleSettings.class, fieldName, title, groupName, options);
    }

    @Override
    public LanguageCodeStyleSettingsProvider.SettingsType getSettingsType() {
      return LanguageCodeStyleSettingsProvider.SettingsType.LANGUAGE_SPECIFIC;
    }

    @Override
    protected String getPreviewText() {
      // The preview is read from the query template, the same resource OtherPanel uses.
      return readFromFile(getClass(), "preview.query.template");
    }

    @Override
    protected void customizeSettings() {
      resetDefaultNames();

      // If no provider is registered for SQL, the table keeps only what the reset left.
      LanguageCodeStyleSettingsProvider provider = LanguageCodeStyleSettingsProvider.forLanguage(SqlLanguage.INSTANCE);
      if (provider == null) return;
      provider.customizeSettings(this, getSettingsType());
    }

    @Override
    protected String getTabTitle() {
      return "Queries & DML";
    }

    @Override
    @Nullable
    public Language getDefaultLanguage() {
      return SqlLanguage.INSTANCE;
    }

    @Override
    protected EditorHighlighter createHighlighter(EditorColorsScheme scheme) {
      return createSqlHighlighter(scheme);
    }
  }

  /**
   * The "Other" tab for CASE expressions, line breaks before clauses, type alignment and
   * semicolons.
   */
  public static class OtherPanel extends OptionTableWithPreviewPanel {
    private static final String CASE_CLAUSE = "CASE clause";
    private static final String ALIGNMENT = "Alignment";
    private static final String NEW_LINE_BEFORE = "New line before";

    public OtherPanel(CodeStyleSettings settings) {
      super(settings);
      init();
    }

    @Override
    protected void initTables() {
      // CASE clause
      showSqlCustomOption("EXPR_CASE_WHEN_WRAP", "Wrap WHEN", CASE_CLAUSE);
      showSqlCustomOption("EXPR_CASE_WHEN_INDENT", "Indent WHEN", CASE_CLAUSE);
      showSqlCustomOption("EXPR_CASE_THEN_WRAP", "Wrap THEN", CASE_CLAUSE);
      showSqlCustomOption("EXPR_CASE_THEN_ALIGN", "Align THEN", CASE_CLAUSE);
      showSqlCustomOption("EXPR_CASE_ELSE_ALIGN_THEN", "Align ELSE under THEN", CASE_CLAUSE);
      // The only row on this tab with its own list of choices; the other CASE rows use the
      // no-array overload.
      showSqlCustomOption("EXPR_CASE_END", "The END word", CASE_CLAUSE, EXPR_CASE_END_ALIGN_NAMES, EXPR_CASE_END_ALIGN_VALUES);
      showSqlCustomOption("EXPR_CASE_KEEP_NL_AFTER_THEN", "Keep new line after THEN", CASE_CLAUSE);
      showSqlCustomOption("EXPR_CASE_KEEP_NL_AFTER_OTHER_WORDS", "Keep new after other keywords", CASE_CLAUSE);
      showSqlCustomOption("EXPR_CASE_COLLAPSE", "Collapse when sort", CASE_CLAUSE);
      // NEW_LINE_BEFORE
      showSqlCustomOption("NEW_LINE_BEFORE_ELSE", "ELSE clause", NEW_LINE_BEFORE);
      showSqlCustomOption("NEW_LINE_BEFORE_THEN", "THEN clause", NEW_LINE_BEFORE);
      showSqlCustomOption("NEW_LINE_BEFORE_OTHER_CLAUSES", "Other clauses", NEW_LINE_BEFORE);
      // ALIGNMENT
      showSqlCustomOption("ALIGN_TYPE_IN_CREATE_STATEMENT", "Types inside CREATE TABLE", ALIGNMENT);
      showSqlCustomOption("ALIGN_TYPE_IN_BLOCK_STATEMENT", "Types in variable declarations", ALIGNMENT);
      showSqlCustomOption("ALIGN_TYPE_IN_ARGUMENT_DEFINITION", "Types in procedure definition", ALIGNMENT);
      showSqlCustomOption("ALIGN_INSIDE_BINARY_EXPRESSION", "Inside binary expression", ALIGNMENT);
      // Other
      showSqlCustomOption("NEW_LINE_AROUND_SEMICOLON", "New line around semicolon", null);
    }

    /**
     * Overload for rows without a choice list; unlike the other tabs, fixed parameters are used
     * here instead of varargs.
     */
    private void showSqlCustomOption(String fieldName, String title, String groupName) {
      showCustomOption(SqlCodeStyleSettings.class, fieldName, title, groupName);
    }

    /**
     * Overload taking typed arrays of display names and int values, passed straight to
     * showCustomOption.
     */
    private void showSqlCustomOption(String fieldName, String title, String groupName,
                                     String[] names, int [] values) {
      showCustomOption(SqlCodeStyleSettings.class, fieldName, title, groupName, names, values);
    }

    @Override
    public LanguageCodeStyleSettingsProvider.SettingsType getSettingsType() {
      return LanguageCodeStyleSettingsProvider.SettingsType.LANGUAGE_SPECIFIC;
    }

    @Override
    protected String getPreviewText() {
      // Shares the query preview template with QueryPanel, so both tabs preview the same SQL text.
      return readFromFile(getClass(), "preview.query.template");
    }

    @Override
    protected void customizeSettings() {
      // Same order as the other tabs: reset names first, then let the SQL provider, if one exists,
      // customize the table.
      resetDefaultNames();

      LanguageCodeStyleSettingsProvider provider = LanguageCodeStyleSettingsProvider.forLanguage(SqlLanguage.INSTANCE);
      if (provider == null) return;
      provider.customizeSettings(this, getSettingsType());
    }

    @Override
    protected String getTabTitle() {
      return "Other";
    }

    @Override
    @Nullable
    public Language getDefaultLanguage() {
      return SqlLanguage.INSTANCE;
    }

    @Override
    protected EditorHighlighter createHighlighter(EditorColorsScheme scheme) {
      return createSqlHighlighter(scheme);
    }
  }
}
