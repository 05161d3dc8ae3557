/*
 * Gives the dialects shared defaults: seven of the eight feature flags report no support,
 * identifiers are quoted by the database's letter casing, and table rows are read with a SELECT
 * written into a DdlBuilder. sqlSelectAll hands off to sqlSelectColumns. That method writes the
 * column list, the FROM clause with alias t, an optional WHERE and ORDER BY, and finally the page
 * through appendLimit. Binary values become hex literals. Foreign keys offer every update and
 * delete rule action but no deferrability.
 */
package com.intellij.database.dialects.base;

import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.dialects.DialectUtils;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.DasForeignKey;
import com.intellij.database.model.DasTable;
import com.intellij.database.util.Case;
import com.intellij.database.util.Casing;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.view.editors.DatabaseEditorCapabilities;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * The base of the database dialects: identifiers in the database's letter case, and the SELECT that
 * reads a table's rows a page at a time.
 */
public abstract class AbstractDatabaseDialect implements DatabaseDialectEx {
  private final TypeHelper myTypeHelper;
  /**
   * The plain case of this casing decides whether quoteIdentifier treats a bare name as one the
   * database would fold.
   */
  private final Casing myCasing;

  protected AbstractDatabaseDialect(@NotNull TypeHelper typeHelper, @NotNull Casing casing) {
    myTypeHelper = typeHelper;
    myCasing = casing;
  }

  public @NotNull Casing getCasing() {
    return myCasing;
  }

  public boolean supportsAlterColumnType() {
    return false;
  }

  public boolean supportsAlterColumnDefault() {
    return false;
  }

  public boolean supportsAlterColumnNull() {
    return false;
  }

  public boolean supportsCommonTableExpression() {
    return false;
  }

  public boolean supportsAutoIncrement() {
    return false;
  }

  public boolean supportsAlterAutoIncrement() {
    return false;
  }

  /**
   * Unlike the other feature defaults here, empty tables are reported as supported.
   */
  public boolean supportsEmptyTables() {
    return true;
  }

  public boolean supportsInsertInto() {
    return false;
  }

  /** A letter or '_' first, then letters, digits and '_'. */
  public boolean isValidPlainIdentifier(@NotNull String identifier) {
    // An empty name fails this check, so quoteIdentifier always quotes it.
    if (identifier.isEmpty()) return false;
    char first = identifier.charAt(0);
    // Character.isLetter accepts any Unicode letter, not only ASCII, so a name like été counts as
    // plain.
    if (!Character.isLetter(first) && first != '_') return false;
    for (int i = 1; i < identifier.length(); i++) {
      char ch = identifier.charAt(i);
      // Any other character, such as '$' or a space, makes the name non-plain and forces quoting.
      if (!Character.isLetterOrDigit(ch) && ch != '_') return false;
    }
    return true;
  }

  /**
   * The identifier as it must be written to name the object: in double quotes when asked to, when it
   * is no plain identifier, or, unless case does not matter, when the database would fold its letters.
   */
  public @NotNull String quoteIdentifier(@NotNull String identifier, boolean force, boolean caseInsensitive) {
    // Only an UPPER or LOWER plain case folds bare names; any other case, such as EXACT, never
    // causes quoting by case.
    boolean folds = myCasing.plain == Case.UPPER || myCasing.plain == Case.LOWER;
    // Example under upper-case folding: Name is plain but becomes NAME when folded, so it is
    // quoted unless caseInsensitive is set. NAME stays bare, and my-col is quoted whatever the
    // flags.
    boolean quote = force || !isValidPlainIdentifier(identifier) ||
                    !caseInsensitive && folds && !myCasing.plain.apply(identifier).equals(identifier);
    // Embedded double quotes are doubled, so a"b is written as "a""b".
    return quote ? "\"" + identifier.replace("\"", "\"\"") + "\"" : identifier;
  }

  public @NotNull DdlBuilder sqlSelectAll(@NotNull DdlBuilder builder,
                                          @NotNull DasTable dasTable,
                                          @Nullable DasDataSource system,
                                          boolean omitPreliminaryComment,
                                          int pageSize,
                                          int offset,
                                          @Nullable Consumer<DdlBuilder> customOrderingAppender,
                                          boolean skipMultipleStatements,
                                          @Nullable BiConsumer<@NotNull String, @NotNull DdlBuilder> customWhereAppender) {
    // The empty column list selects every column, and offsetUnsupported false lets a positive
    // offset be written.
    return sqlSelectColumns(builder, dasTable, system, customWhereAppender, customOrderingAppender, ContainerUtil.emptyList(),
                            omitPreliminaryComment, pageSize, offset, false);
  }

  /**
   * SELECT the columns (all of them for an empty list) FROM the table aliased t, the condition the
   * where-appender writes for the alias, the ordering, and the page.
   */
  protected @NotNull DdlBuilder sqlSelectColumns(@NotNull DdlBuilder builder,
                                                 @NotNull DasTable dasTable,
                                                 @Nullable DasDataSource system,
                                                 @Nullable BiConsumer<@NotNull String, @NotNull DdlBuilder> customWhereAppender,
                                                 @Nullable Consumer<DdlBuilder> customOrderingAppender,
                                                 @NotNull List<DasColumn> columns,
                                                 boolean omitPreliminaryComment,
                                                 int pageSize,
                                                 int offset,
                                                 boolean offsetUnsupported) {
    builder.keyword("SELECT").space();
    appendColumns(builder, columns);
    // The alias t is the same name handed to the where-appender, so its condition can refer to
    // columns as t.col.
    builder.space().keyword("FROM").space().qualifiedRef(dasTable).space().alias("t");
    if (customWhereAppender != null) {
      builder.space().keyword("WHERE").space();
      customWhereAppender.accept("t", builder);
    }
    if (customOrderingAppender != null) {
      builder.space().keywords("ORDER", "BY").space();
      customOrderingAppender.consume(builder);
    }
    // The page clause goes last, after any ordering.
    return appendLimit(builder, system, pageSize, offset, offsetUnsupported);
  }

  protected void appendColumns(DdlBuilder sb, List<DasColumn> columns) {
    if (columns.isEmpty()) {
      sb.symbol("*");
    }
    else {
      // Each column becomes a writer of its reference, and the writers are joined by a comma and a
      // space, giving for example a, b, c.
      DialectUtils.appendCommaSeparated(sb, ContainerUtil.map(columns, col -> (Consumer<DdlBuilder>)p -> p.columnRef(col)));
    }
  }

  protected @NotNull DdlBuilder appendLimit(@NotNull DdlBuilder builder,
                                            @Nullable DasDataSource system,
                                            int pageSize,
                                            int offset,
                                            boolean offsetUnsupported) {
    // An unlimited page size writes neither LIMIT nor OFFSET, whatever the offset is.
    if (DbImplUtil.isPageSizeUnlimited(pageSize)) return builder;
    builder.space().keyword("LIMIT").space().plain(String.valueOf(pageSize));
    // Example: pageSize 100 with offset 200 gives LIMIT 100 OFFSET 200; an offset of 0, or
    // offsetUnsupported, leaves only LIMIT 100.
    if (offset > 0 && !offsetUnsupported) builder.space().keyword("OFFSET").space().plain(String.valueOf(offset));
    return builder;
  }

  protected @NotNull DdlBuilder fetchFirst(@NotNull DdlBuilder builder, int rows) {
    // Example: rows 10 writes FETCH FIRST 10 ROWS ONLY, with a leading space.
    return builder.space().keywords("FETCH", "FIRST").space().plain(String.valueOf(rows)).space().keywords("ROWS", "ONLY");
  }

  public @NotNull String getBinaryLiteralString(byte @NotNull [] binaryData) {
    // Example: the bytes 0x0A and 0xFF become X'0aff'.
    return "X'" + DialectUtils.toHexString(binaryData) + "'";
  }

  public @NotNull DatabaseEditorCapabilities.ValuesCapability<DasForeignKey.RuleAction> getSupportedFkUpdate() {
    return DatabaseEditorCapabilities.ValuesCapability.supported(true, DasForeignKey.RuleAction.values());
  }

  public @NotNull DatabaseEditorCapabilities.ValuesCapability<DasForeignKey.RuleAction> getSupportedFkDelete() {
    return DatabaseEditorCapabilities.ValuesCapability.supported(true, DasForeignKey.RuleAction.values());
  }

  public @NotNull DatabaseEditorCapabilities.ValuesCapability<DasForeignKey.Deferrability> getSupportedFkDeferrable() {
    // Deferrable foreign keys are reported as unsupported unless a dialect overrides this.
    return DatabaseEditorCapabilities.ValuesCapability.unsupported(DasForeignKey.Deferrability.class);
  }
}
