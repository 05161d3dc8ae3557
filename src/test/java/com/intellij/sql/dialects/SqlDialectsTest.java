package com.intellij.sql.dialects;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ObjectKind;
import com.intellij.idea.Main;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.sql.dialects.mariadb.MariaDialect;
import com.intellij.sql.dialects.mysql.MysqlDialect;
import com.intellij.sql.dialects.mysql.MysqlOptionalKeywords;
import com.intellij.sql.dialects.mysql.MysqlReservedKeywords;
import com.intellij.sql.dialects.postgres.PostgresDialect;
import com.intellij.sql.dialects.postgres.psi.FunctionBodyInjector;
import com.intellij.sql.psi.SqlDbElementType;
import com.intellij.sql.psi.SqlType;
import org.junit.jupiter.api.Test;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class SqlDialectsTest {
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
    Main.start(new Project(Path.of(".")), new PrintStream(OutputStream.nullOutputStream()));
    assertSame(MysqlDialect.INSTANCE, Language.findLanguageByID("MySQL"));
    assertSame(MariaDialect.INSTANCE, Language.findLanguageByID("MariaDB"));
    assertSame(PostgresDialect.INSTANCE, Language.findLanguageByID("PostgreSQL"));
    assertSame(MysqlDialect.INSTANCE, com.intellij.database.util.DbSqlUtil.findDialectById("MySQL"));
  }

  @Test
  void systemVariablesAndConditionNamesComeFromTheDialectsDataFiles() {
    assertTrue(MariaDialect.INSTANCE.getSystemVariables().contains("sql_mode"), "MariaDB reads MySQL's");
    assertTrue(PostgresDialect.INSTANCE.getSystemVariables().contains("search_path"));
    assertTrue(PostgresDialect.PlDialect.INSTANCE.getExceptionNames().contains("unique_violation"));
    assertFalse(PostgresDialect.INSTANCE.getExceptionNames().contains("sql_mode"));
  }

  @Test
  void mysqlTypeNamesAreNormalizedToTheirCanonicalForm() {
    MysqlDialect d = MysqlDialect.INSTANCE;
    assertEquals("varchar", d.getNormalizedTypeName("national character varying"));
    assertEquals("int", d.getNormalizedTypeName("int unsigned zerofill"));
    assertEquals("tinyint", d.getNormalizedTypeName("boolean"));
    assertEquals("double", d.getNormalizedTypeName("double precision"));
    assertEquals("int signed", d.getNormalizedTypeName("int signed unsigned"), "each suffix is stripped once, in order");
    assertEquals("blob", d.getNormalizedTypeName("blob"));
    assertEquals("tinyint", d.getDefaultTypeName(SqlType.Category.BOOLEAN));
    assertEquals("binary", d.getDefaultTypeName(SqlType.Category.ARRAY));
    assertNull(d.getDefaultTypeName(SqlType.Category.RECORD));
  }

  @Test
  void mysqlVariablesKeywordsAndSerialColumns() {
    MysqlDialect d = MysqlDialect.INSTANCE;
    assertTrue(d.isVariablePrefix("@"));
    assertTrue(d.isVariablePrefix("@@"));
    assertFalse(d.isVariablePrefix("#"));
    assertFalse(d.isVariablePrefix(null));
    assertTrue(d.isReservedKeyword(MysqlReservedKeywords.MYSQL_REGEXP));
    assertFalse(d.isReservedKeyword(MysqlOptionalKeywords.MYSQL_SOUNDS));
    assertTrue(d.isOperatorSupported(MysqlReservedKeywords.MYSQL_XOR));
    assertFalse(d.shouldQuotedTypeReferenceBeChecked("REGEXP"));
    assertTrue(d.isAutoIncrementColumn(column("SERIAL")));
    assertFalse(d.isAutoIncrementColumn(column("serial4")));
    assertTrue(d.isMajorChild(ObjectKind.TRIGGER));
  }

  @Test
  void mariaDbSharesMysqlTablesButReportsItsOwnDbms() {
    assertEquals(Dbms.MARIADB, MariaDialect.INSTANCE.getDbms());
    assertSame(com.intellij.database.dialects.mysql.MysqlDialect.INSTANCE, MariaDialect.INSTANCE.getDatabaseDialect());
    assertSame(MysqlDialect.INSTANCE.getKeywords(), MariaDialect.INSTANCE.getKeywords());
    assertTrue(MariaDialect.INSTANCE.isReservedKeyword(MysqlReservedKeywords.MYSQL_DIV));
  }

  @Test
  void postgresSerialTypesAndResolveTargets() {
    PostgresDialect d = PostgresDialect.INSTANCE;
    assertTrue(d.isAutoIncrementColumn(column("BigSerial")));
    assertTrue(d.isAutoIncrementColumn(column("serial8")));
    assertFalse(d.isAutoIncrementColumn(column("int4")));
    assertFalse(d.isAutoIncrementColumn(column("serial16")));
    assertTrue(d.isResolveTargetAccepted(null, SqlDbElementType.OBJECT_ATTRIBUTE, Set.of(ObjectKind.COLUMN), null, true, false));
    assertFalse(d.isResolveTargetAccepted(null, SqlDbElementType.USER, Set.of(SqlDbElementType.ROLE), null, true, false));
    assertTrue(d.isResolveTargetAccepted(null, SqlDbElementType.USER, Set.of(SqlDbElementType.ROLE), null, false, false));
    assertTrue(d.isResolveTargetAccepted(null, SqlDbElementType.LOCAL_ALIAS, Set.of(ObjectKind.COLUMN), null, false, false),
               "an alias with no element counts as a table");
    assertFalse(d.shallResolve(null, SqlDbElementType.CURSOR));
    assertTrue(d.isMajorChild(SqlDbElementType.RULE));
  }

  @Test
  void routineBodyLanguageComesFromTheLanguageClause() {
    assertSame(PostgresDialect.PlDialect.INSTANCE, FunctionBodyInjector.getBlockByLangSpec(null).first);
    assertNull(FunctionBodyInjector.getBlockByLangSpec(null).second);
    assertEquals("sql", FunctionBodyInjector.getBlockByLangSpec("PLPGSQL").second);
    assertSame(PostgresDialect.PlDialect.INSTANCE, FunctionBodyInjector.getBlockByLangSpec("sql").first);
    assertEquals("python", FunctionBodyInjector.getBlockByLangSpec("plpythonu").second);
    assertEquals("perl", FunctionBodyInjector.getBlockByLangSpec("plperl").second);
    assertNull(FunctionBodyInjector.getBlockByLangSpec("plpythonu").first, "no language is known as python here");
  }
}
