package com.intellij.database.util;

import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbElement;
import com.intellij.openapi.project.Project;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.impl.SqlPsiMiscUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the text of a SQL statement piece by piece: keywords, identifiers, symbols, placeholders.
 * Identifiers are quoted when asked to, references are qualified with their parents when asked to.
 */
public class DdlBuilder {
  private final StringBuilder myText;
  private @Nullable DatabaseDialectEx myDialect;
  private boolean myQualifyReferences;
  private boolean myQuoteIdentifiers;
  private boolean mySuppressQuoting;

  public DdlBuilder() {
    this(new StringBuilder());
  }

  /** Writes after the text already in the buffer. */
  public DdlBuilder(@NotNull StringBuilder text) {
    myText = text;
  }

  /** Takes the other builder's dialect, qualifying and quoting. */
  public @NotNull DdlBuilder configureFrom(@NotNull DdlBuilder other) {
    myDialect = other.myDialect;
    myQualifyReferences = other.myQualifyReferences;
    myQuoteIdentifiers = other.myQuoteIdentifiers;
    return this;
  }

  /** Takes the dialect of the element's data source and its casing. */
  public @NotNull DdlBuilder configureFor(@NotNull DbElement element) {
    return withDialect(DbImplUtilCore.getDatabaseDialect(element)).withCasingFor(element);
  }

  /** A line comment holding the text, which ends its own lines. */
  public @NotNull DdlBuilder comment(@NotNull String text) {
    myText.append("-- ").append(text);
    return this;
  }

  public int length() {
    return myText.length();
  }

  public @NotNull DdlBuilder withDialect(@Nullable DatabaseDialectEx dialect) {
    myDialect = dialect;
    return this;
  }

  public @NotNull DdlBuilder qualifyReferences(boolean qualify) {
    myQualifyReferences = qualify;
    return this;
  }

  public @NotNull DdlBuilder quoteIdentifiers(boolean quote) {
    myQuoteIdentifiers = quote;
    return this;
  }

  /** While suppressed, identifiers are written unquoted whatever the builder's quoting. */
  public @NotNull DdlBuilder suppressQuoteIdentifiers(boolean suppress) {
    mySuppressQuoting = suppress;
    return this;
  }

  /** Quotes identifiers when the project's SQL code style says to quote them. */
  public @NotNull DdlBuilder applyCodeStyle(@Nullable Project project, @NotNull SqlLanguageDialectEx dialect) {
    return quoteIdentifiers(SqlPsiMiscUtil.settings(null).QUOTE_IDENTIFIER == 1);
  }

  /** Takes the dialect's database dialect and the project's SQL code style. */
  public @NotNull DdlBuilder configureBuilder(@Nullable Project project, @NotNull SqlLanguageDialectEx dialect) {
    return withDialect(dialect.getDatabaseDialect()).applyCodeStyle(project, dialect);
  }

  /** Identifiers are written as given, so the object's data source changes nothing here. */
  public @NotNull DdlBuilder withCasingFor(@Nullable DasObject object) {
    return this;
  }

  public @NotNull DdlBuilder keyword(@NotNull String keyword) {
    myText.append(keyword);
    return this;
  }

  /** The keywords separated by single spaces. */
  public @NotNull DdlBuilder keywords(@NotNull String... keywords) {
    myText.append(String.join(" ", keywords));
    return this;
  }

  public @NotNull DdlBuilder space() {
    myText.append(' ');
    return this;
  }

  public @NotNull DdlBuilder newLine() {
    myText.append('\n');
    return this;
  }

  public @NotNull DdlBuilder symbol(@NotNull String symbol) {
    myText.append(symbol);
    return this;
  }

  public @NotNull DdlBuilder plain(@NotNull String text) {
    myText.append(text);
    return this;
  }

  public @NotNull DdlBuilder alias(@NotNull String alias) {
    return identifier(alias);
  }

  public @NotNull DdlBuilder placeholder() {
    myText.append('?');
    return this;
  }

  /** The name, quoted when the builder quotes identifiers. */
  public @NotNull DdlBuilder identifier(@NotNull String name) {
    myText.append(myQuoteIdentifiers && !mySuppressQuoting ? quote(name) : name);
    return this;
  }

  public @NotNull DdlBuilder columnRef(@NotNull String name) {
    return identifier(name);
  }

  /** The argument's data type as its specification spells it. */
  public @NotNull DdlBuilder type(@NotNull DasArgument argument) {
    return plain(argument.getDataType().getSpecification());
  }

  /** The object's name, quoted when the builder quotes identifiers. */
  public @NotNull DdlBuilder identifier(@NotNull DasObject object) {
    return identifier(object.getName());
  }

  public @NotNull DdlBuilder columnRef(@NotNull DasObject column) {
    return identifier(column);
  }

  /** A data type's text, as given. */
  public @NotNull DdlBuilder type(@NotNull String type) {
    return plain(type);
  }

  /**
   * The name after the given namespaces (catalog, schema, package, each where it has a name) when the
   * builder qualifies references.
   */
  public @NotNull DdlBuilder qualifiedRef(@Nullable DasObject object, @NotNull String name,
                                          @Nullable DasObject schema, @Nullable String schemaName,
                                          @Nullable DasObject catalog, @Nullable String catalogName,
                                          @Nullable DasObject pkg, @Nullable String packageName) {
    if (myQualifyReferences) {
      for (String qualifier : new String[]{catalogName, schemaName, packageName}) {
        if (qualifier != null && !qualifier.isEmpty()) identifier(qualifier).symbol(".");
      }
    }
    return identifier(name);
  }

  /** The object's name, after the names of its namespaces when the builder qualifies references. */
  public @NotNull DdlBuilder qualifiedRef(@NotNull DasObject object) {
    DasObject parent = object.getDasParent();
    if (myQualifyReferences && parent != null && parent.getKind() != ObjectKind.ROOT && parent.getKind() != ObjectKind.DATABASE) {
      qualifiedRef(parent).symbol(".");
    }
    return identifier(object.getName());
  }

  public @NotNull DdlBuilder clear() {
    myText.setLength(0);
    return this;
  }

  public @NotNull String getStatement() {
    return myText.toString();
  }

  @Override
  public String toString() {
    return getStatement();
  }

  private @NotNull String quote(@NotNull String name) {
    String q = myDialect != null && myDialect.getDbms().isMysql() ? "`" : "\"";
    return q + name.replace(q, q + q) + q;
  }
}
