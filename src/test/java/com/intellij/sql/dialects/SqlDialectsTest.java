/*
 * Checks the MySQL, MariaDB and PostgreSQL SQL dialects: registration by id after Main.start, data
 * read from their files, type name normalization, keyword and variable rules, auto-increment
 * columns and resolve filters. Two tests build a PostgreSQL create-function tree by hand and run
 * the registered FunctionBodyInjector, found among the multiHostInjector extensions, on its body
 * literal, recording the registrar calls in a list. The last test calls getBlockByLangSpec, which
 * maps the name in a LANGUAGE clause to a pair of dialect and language name.
 */
package com.intellij.sql.dialects;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ObjectKind;
import com.intellij.idea.Main;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.mariadb.MariaDialect;
import com.intellij.sql.dialects.mysql.MysqlDialect;
import com.intellij.sql.dialects.mysql.MysqlOptionalKeywords;
import com.intellij.sql.dialects.mysql.MysqlReservedKeywords;
import com.intellij.sql.dialects.postgres.PostgresDialect;
import com.intellij.sql.dialects.postgres.PostgresElementTypes;
import com.intellij.sql.dialects.postgres.PostgresOptionalKeywords;
import com.intellij.sql.dialects.postgres.PostgresReservedKeywords;
import com.intellij.sql.dialects.postgres.psi.FunctionBodyInjector;
import com.intellij.sql.dialects.postgres.psi.PgCreateFunctionStatementImpl;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlDbElementType;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;
import com.intellij.sql.psi.impl.SqlStringLiteralExpressionImpl;
import org.junit.jupiter.api.Test;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class SqlDialectsTest {
  /**
   * A minimal column whose data type is named by the given text, used to check auto-increment
   * detection.
   */
  private static DasColumn column(String type) {
    return new DasColumn() {
      public DataType getDataType() { return new DataType(type, type, false); }
      public String getName() { return "c"; }
      public ObjectKind getKind() { return ObjectKind.COLUMN; }
      public DasObject getDasParent() { return null; }
    };
  }

  @Test
  void afterTheStartTheDialectsAreLanguagesFoundById() {
    // Starts the application with its output discarded; the lookups by id below are made after
    // this start.
    Main.start(new Project(Path.of(".")), new PrintStream(OutputStream.nullOutputStream()));
    assertSame(MysqlDialect.INSTANCE, Language.findLanguageByID("MySQL"));
    assertSame(MariaDialect.INSTANCE, Language.findLanguageByID("MariaDB"));
    assertSame(PostgresDialect.INSTANCE, Language.findLanguageByID("PostgreSQL"));
    // The database utility finds the same MySQL instance by id.
    assertSame(MysqlDialect.INSTANCE, com.intellij.database.util.DbSqlUtil.findDialectById("MySQL"));
  }

  @Test
  void systemVariablesAndConditionNamesComeFromTheDialectsDataFiles() {
    // MariaDB's system variables include MySQL's sql_mode.
    assertTrue(MariaDialect.INSTANCE.getSystemVariables().contains("sql_mode"), "MariaDB reads MySQL's");
    assertTrue(PostgresDialect.INSTANCE.getSystemVariables().contains("search_path"));
    // The PL sub-dialect knows the condition name unique_violation, and the plain dialect does not
    // list the MySQL variable sql_mode.
    assertTrue(PostgresDialect.PlDialect.INSTANCE.getExceptionNames().contains("unique_violation"));
    assertFalse(PostgresDialect.INSTANCE.getExceptionNames().contains("sql_mode"));
  }

  @Test
  void mysqlTypeNamesAreNormalizedToTheirCanonicalForm() {
    MysqlDialect d = MysqlDialect.INSTANCE;
    // Synonyms map to one canonical name: national character varying becomes varchar.
    assertEquals("varchar", d.getNormalizedTypeName("national character varying"));
    // The modifiers unsigned and zerofill are dropped.
    assertEquals("int", d.getNormalizedTypeName("int unsigned zerofill"));
    assertEquals("tinyint", d.getNormalizedTypeName("boolean"));
    assertEquals("double", d.getNormalizedTypeName("double precision"));
    // Only the trailing unsigned is removed, leaving int signed.
    assertEquals("int signed", d.getNormalizedTypeName("int signed unsigned"), "each suffix is stripped once, in order");
    // A name that is already canonical is kept as it is.
    assertEquals("blob", d.getNormalizedTypeName("blob"));
    assertEquals("tinyint", d.getDefaultTypeName(SqlType.Category.BOOLEAN));
    // Arrays default to binary, and RECORD has no default type, so the result is null.
    assertEquals("binary", d.getDefaultTypeName(SqlType.Category.ARRAY));
    assertNull(d.getDefaultTypeName(SqlType.Category.RECORD));
  }

  @Test
  void mysqlVariablesKeywordsAndSerialColumns() {
    MysqlDialect d = MysqlDialect.INSTANCE;
    // Both @ and @@ count as variable prefixes; # and null do not.
    assertTrue(d.isVariablePrefix("@"));
    assertTrue(d.isVariablePrefix("@@"));
    assertFalse(d.isVariablePrefix("#"));
    assertFalse(d.isVariablePrefix(null));
    // REGEXP is reserved and SOUNDS is not, while XOR is a supported operator.
    assertTrue(d.isReservedKeyword(MysqlReservedKeywords.MYSQL_REGEXP));
    assertFalse(d.isReservedKeyword(MysqlOptionalKeywords.MYSQL_SOUNDS));
    assertTrue(d.isOperatorSupported(MysqlReservedKeywords.MYSQL_XOR));
    assertFalse(d.shouldQuotedTypeReferenceBeChecked("REGEXP"));
    // SERIAL counts as auto-increment, while serial4 does not.
    assertTrue(d.isAutoIncrementColumn(column("SERIAL")));
    assertFalse(d.isAutoIncrementColumn(column("serial4")));
    // Triggers count as major children.
    assertTrue(d.isMajorChild(ObjectKind.TRIGGER));
  }

  @Test
  void mariaDbSharesMysqlTablesButReportsItsOwnDbms() {
    // MariaDB reports its own Dbms but shares the MySQL database dialect and the very same keyword
    // set object, so MySQL reserved words such as DIV are reserved in it too.
    assertEquals(Dbms.MARIADB, MariaDialect.INSTANCE.getDbms());
    assertSame(com.intellij.database.dialects.mysql.MysqlDialect.INSTANCE, MariaDialect.INSTANCE.getDatabaseDialect());
    assertSame(MysqlDialect.INSTANCE.getKeywords(), MariaDialect.INSTANCE.getKeywords());
    assertTrue(MariaDialect.INSTANCE.isReservedKeyword(MysqlReservedKeywords.MYSQL_DIV));
  }

  @Test
  void postgresSerialTypesAndResolveTargets() {
    PostgresDialect d = PostgresDialect.INSTANCE;
    // Mixed-case BigSerial and serial8 count; int4 and serial16 do not.
    assertTrue(d.isAutoIncrementColumn(column("BigSerial")));
    assertTrue(d.isAutoIncrementColumn(column("serial8")));
    assertFalse(d.isAutoIncrementColumn(column("int4")));
    assertFalse(d.isAutoIncrementColumn(column("serial16")));
    // An object attribute may resolve to a column.
    assertTrue(d.isResolveTargetAccepted(null, SqlDbElementType.OBJECT_ATTRIBUTE, Set.of(ObjectKind.COLUMN), null, true, false));
    // A USER reference with ROLE targets is rejected when the fifth argument is true and accepted
    // when it is false.
    assertFalse(d.isResolveTargetAccepted(null, SqlDbElementType.USER, Set.of(SqlDbElementType.ROLE), null, true, false));
    assertTrue(d.isResolveTargetAccepted(null, SqlDbElementType.USER, Set.of(SqlDbElementType.ROLE), null, false, false));
    assertTrue(d.isResolveTargetAccepted(null, SqlDbElementType.LOCAL_ALIAS, Set.of(ObjectKind.COLUMN), null, false, false),
               "an alias with no element counts as a table");
    // Cursors are not resolved.
    assertFalse(d.shallResolve(null, SqlDbElementType.CURSOR));
    // Rules count as major children in PostgreSQL.
    assertTrue(d.isMajorChild(SqlDbElementType.RULE));
  }

  /**
   * A file root whose element type carries the PostgreSQL dialect.
   */
  static class PgFile extends SqlCompositeElementImpl implements SqlFile {
    PgFile() { super(new IElementType("FILE", PostgresDialect.INSTANCE)); }
    public String getName() { return "a.sql"; }
  }

  /**
   * Attaches the children in order and returns the same node, so trees can be written as nested
   * calls.
   */
  private static SqlCompositeElementImpl node(SqlCompositeElementImpl node, ASTNode... children) {
    for (ASTNode c : children) node.rawAddChildren(c);
    return node;
  }

  private static LeafPsiElement leaf(IElementType type, String text) {
    return new LeafPsiElement(type, text);
  }

  @Test
  void theRegisteredInjectorPutsPlPgSqlIntoTheBodyLiteral() {
    // Takes the registered FunctionBodyInjector from the extension list and fails if none is
    // registered.
    MultiHostInjector injector = new ExtensionPointName<MultiHostInjector>("com.intellij.multiHostInjector").getExtensionList().stream()
      .filter(FunctionBodyInjector.class::isInstance).findFirst().orElseThrow();
    // The same body as a plain string, an E-prefixed escape string and a dollar-quoted string
    // tagged fn.
    for (String literal : List.of("'begin return 1; end'", "E'begin return 1; end'", "$fn$begin return 1; end$fn$")) {
      // create function f() returns int as <literal> language plpgsql
      SqlStringLiteralExpressionImpl body = (SqlStringLiteralExpressionImpl)node(new SqlStringLiteralExpressionImpl(SqlCompositeElementTypes.SQL_STRING_LITERAL),
        leaf(SqlTokens.SQL_STRING_TOKEN, literal));
      // The LANGUAGE clause: keyword, space, then plpgsql.
      SqlCompositeElementImpl language = node(new SqlCompositeElementImpl(new IElementType("LANGUAGE_CLAUSE", null)),
        leaf(PostgresOptionalKeywords.PG_LANGUAGE, "language"), leaf(SqlTokens.SQL_WHITE_SPACE, " "), leaf(SqlTokens.SQL_IDENT, "plpgsql"));
      // The returned file is not kept; building it puts the statement, and with it the body, under
      // a PostgreSQL file.
      node(new PgFile(), node(new PgCreateFunctionStatementImpl(new IElementType("CREATE_FUNCTION", null)),
        leaf(SqlTokens.SQL_IDENT, "create function f() returns int"), leaf(SqlTokens.SQL_WHITE_SPACE, " "),
        leaf(PostgresReservedKeywords.PG_AS, "as"), leaf(SqlTokens.SQL_WHITE_SPACE, " "), body, leaf(SqlTokens.SQL_WHITE_SPACE, " "), language));

      // Records, in call order, the language, each host with its injected text, and "done".
      List<Object> injected = new ArrayList<>();
      injector.getLanguagesToInject(new MultiHostRegistrar() {
        public MultiHostRegistrar startInjecting(Language l) { injected.add(l); return this; }
        public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange range) {
          // range.substring gives the part of the host's text that is injected.
          injected.addAll(List.of(host, range.substring(host.getText())));
          return this;
        }
        public void doneInjecting() { injected.add("done"); }
      }, body);
      // For all three quotings the injected text is expected to be "begin return 1; end", without
      // quotes, E prefix or dollar tags, and the language to be the PL dialect.
      assertEquals(List.of(PostgresDialect.PlDialect.INSTANCE, body, "begin return 1; end", "done"), injected, literal);
    }
  }

  @Test
  void aBodyInALazyCodeBlockTakesTheLanguageClauseBesideTheBlock() {
    MultiHostInjector injector = new ExtensionPointName<MultiHostInjector>("com.intellij.multiHostInjector").getExtensionList().stream()
      .filter(FunctionBodyInjector.class::isInstance).findFirst().orElseThrow();
    // A language with id perl, which the assertion expects plperlu to select.
    Language perl = new Language("perl") { };
    // create function f() returns int as <lazy block: $$return 1$$> language plperlu
    SqlStringLiteralExpressionImpl body = (SqlStringLiteralExpressionImpl)node(new SqlStringLiteralExpressionImpl(SqlCompositeElementTypes.SQL_STRING_LITERAL),
      leaf(SqlTokens.SQL_STRING_TOKEN, "$$return 1$$"));
    SqlCompositeElementImpl language = node(new SqlCompositeElementImpl(new IElementType("LANGUAGE_CLAUSE", null)),
      leaf(PostgresOptionalKeywords.PG_LANGUAGE, "language"), leaf(SqlTokens.SQL_WHITE_SPACE, " "), leaf(SqlTokens.SQL_IDENT, "plperlu"));
    // The body sits inside a PG_LAZY_CODE_BLOCK node, so the LANGUAGE clause is a sibling of that
    // block, not of the literal.
    node(new PgFile(), node(new PgCreateFunctionStatementImpl(new IElementType("CREATE_FUNCTION", null)),
      leaf(SqlTokens.SQL_IDENT, "create function f() returns int"), leaf(SqlTokens.SQL_WHITE_SPACE, " "),
      leaf(PostgresReservedKeywords.PG_AS, "as"), leaf(SqlTokens.SQL_WHITE_SPACE, " "),
      node(new SqlCompositeElementImpl(PostgresElementTypes.PG_LAZY_CODE_BLOCK), body), leaf(SqlTokens.SQL_WHITE_SPACE, " "), language));

    List<Object> injected = new ArrayList<>();
    injector.getLanguagesToInject(new MultiHostRegistrar() {
      public MultiHostRegistrar startInjecting(Language l) { injected.add(l); return this; }
      // Only the language passed to startInjecting is recorded.
      public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange range) { return this; }
      public void doneInjecting() { }
    }, body);
    assertEquals(List.of(perl), injected);
  }

  @Test
  void routineBodyLanguageComesFromTheLanguageClause() {
    // With no LANGUAGE clause, the block is the PL dialect and the language name is null.
    assertSame(PostgresDialect.PlDialect.INSTANCE, FunctionBodyInjector.getBlockByLangSpec(null).first);
    assertNull(FunctionBodyInjector.getBlockByLangSpec(null).second);
    // PLPGSQL in capitals maps to the name sql.
    assertEquals("sql", FunctionBodyInjector.getBlockByLangSpec("PLPGSQL").second);
    // The name sql also selects the PL dialect.
    assertSame(PostgresDialect.PlDialect.INSTANCE, FunctionBodyInjector.getBlockByLangSpec("sql").first);
    // plpythonu maps to python and plperl to perl: the leading pl is dropped, and for plpythonu
    // also the trailing u.
    assertEquals("python", FunctionBodyInjector.getBlockByLangSpec("plpythonu").second);
    assertEquals("perl", FunctionBodyInjector.getBlockByLangSpec("plperl").second);
    assertNull(FunctionBodyInjector.getBlockByLangSpec("plpythonu").first, "no language is known as python here");
  }
}
