/*
 * Runs the Derby dialect against embedded in-memory Derby databases: derby() creates one per test
 * with schema S1, table T and view V, and each test drives a dialect method on it. The tests cover
 * reading and setting the current schema, fetching a view's definition through the introspected
 * model, building a paged ordered select, loading a view definition as a drop-and-create script
 * through DbImplUtil, and the refusal to drop sequences.
 */
package com.intellij.database.dialects.derby;

import com.intellij.database.Dbms;
import com.intellij.database.access.ConnectionProvider;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.DefaultsInstallerTest;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.dialects.DatabaseDialects;
import com.intellij.database.dialects.base.introspector.jdbc.JdbcIntrospectorTest;
import com.intellij.database.introspection.DBIntrospector;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbNamespaceImpl;
import com.intellij.database.psi.DbTableImpl;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.ObjectPath;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.util.Pair;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DerbyDialectTest {
  /**
   * Looked up by DBMS; the first test checks that it is a DerbyDialect, which the paged select
   * relies on through its cast.
   */
  private static final DatabaseDialectEx DIALECT = DatabaseDialects.findByDbms(Dbms.DERBY);

  /**
   * Each test passes its own name, because a named in-memory database lives on in the JVM and
   * create schema S1 would fail on reuse.
   */
  private static Connection derby(String name) throws Exception {
    Connection c = DriverManager.getConnection("jdbc:derby:memory:" + name + ";create=true");
    try (Statement s = c.createStatement()) {
      s.execute("create schema S1");
      s.execute("create table S1.T(ID int primary key, NAME varchar(10))");
      // Four rows, so the view over ID > 1 sees three and a page of two is shorter than the table.
      s.execute("insert into S1.T values (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd')");
      s.execute("create view S1.V as select NAME from S1.T where ID > 1");
    }
    return c;
  }

  @Test
  void searchPathIsReadAndSetOnDerby() throws Exception {
    assertInstanceOf(DerbyDialect.class, DIALECT);
    try (Connection c = derby("searchpath")) {
      DatabaseConnection connection = DefaultsInstallerTest.connection(c, Dbms.DERBY);
      // With nothing set, Derby's current schema is APP.
      assertEquals("APP", DIALECT.tryToLoadSearchPath(null, connection).getCurrent().getName());

      // The statement is run on the same connection, so the reloaded search path shows S1.
      String set = DIALECT.sqlSetSearchPath(SearchPath.of(ObjectPath.create("S1", ObjectKind.SCHEMA)));
      try (Statement s = c.createStatement()) {
        s.execute(set);
      }
      assertEquals("S1", DIALECT.tryToLoadSearchPath(null, connection).getCurrent().getName());
      // only a schema can be made current
      assertNull(DIALECT.sqlSetSearchPath(SearchPath.of(ObjectPath.create("T", ObjectKind.TABLE))));
    }
  }

  @Test
  void viewDefinitionAndPagedSelectRunOnTheIntrospectedModel() throws Exception {
    try (Connection c = derby("viewpage")) {
      DatabaseConnection connection = DefaultsInstallerTest.connection(c, Dbms.DERBY);
      List<String> errors = new ArrayList<>();
      // The schema is introspected so that the view and table below are real model objects; errors
      // collects any reported problems.
      DBIntrospector introspector = JdbcIntrospectorTest.introspect(c, Dbms.DERBY, "S1", errors);
      BasicElement schema = JdbcIntrospectorTest.child(introspector.getModel().getRoot(), ObjectKind.SCHEMA, "S1");

      // The dialect's query is run, and its string results from column 1 are joined by the given
      // props into the view text.
      Pair<String, DbImplUtil.ConcatenationProps> query = DIALECT.sqlViewDefinition(JdbcIntrospectorTest.child(schema, ObjectKind.VIEW, "V"));
      String definition = DbImplUtil.concatStringResults(connection, Dbms.DERBY, query.first, 1, query.second);
      assertTrue(definition.contains("where ID > 1"), definition);

      DasTable table = (DasTable)JdbcIntrospectorTest.child(schema, ObjectKind.TABLE, "T");
      // the first page of two rows, the newest first
      String select = ((DerbyDialect)DIALECT).sqlSelectAll(DbImplUtil.createBuilderForExec(DIALECT), table, null, true, 2, 0,
                                                           b -> b.alias("t").symbol(".").plain("ID DESC"), false, null).getStatement();
      List<String> names = new ArrayList<>();
      try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(select)) {
        while (rs.next()) names.add(rs.getString("NAME"));
      }
      assertEquals(List.of("d", "c"), names, select);
    }
  }

  @Test
  void unknownViewHasNoDefinition() throws Exception {
    try (Connection c = derby("noview")) {
      // A view object that was never created in the database.
      DasObject missing = new DasObject() {
        @Override
        public String getName() { return "MISSING"; }

        @Override
        public ObjectKind getKind() { return ObjectKind.VIEW; }
      };
      Pair<String, DbImplUtil.ConcatenationProps> query = DIALECT.sqlViewDefinition(missing);
      // The definition query finds no row, so the joined result is empty.
      assertEquals("", DbImplUtil.concatStringResults(DefaultsInstallerTest.connection(c, Dbms.DERBY), Dbms.DERBY, query.first, 1, query.second));
    }
  }

  /**
   * Answers each call with the value stored under the method's name, and null for any other.
   */
  @SuppressWarnings("unchecked")
  private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
    return (T)Proxy.newProxyInstance(DerbyDialectTest.class.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> answers.get(m.getName()));
  }

  @Test
  void loadedViewDefinitionStartsWithTheDropOfTheQuotedView() throws Exception {
    try (Connection c = derby("dropline")) {
      try (Statement s = c.createStatement()) {
        // The view name holds an apostrophe and a space, so the generated drop must quote it.
        s.execute("create view S1.\"it's v\" as select ID from S1.T");
      }
      // The data source answers getDataSource with itself and gives Derby and its dialect as the
      // root of the PSI wrappers below.
      DbDataSource dataSource = (DbDataSource)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DbDataSource.class}, (p, m, a) -> switch (m.getName()) {
        case "getDataSource" -> p;
        case "getDbms" -> Dbms.DERBY;
        case "getDatabaseDialect" -> DIALECT;
        case "getKind" -> ObjectKind.ROOT;
        default -> null;
      });
      DbNamespaceImpl schema = new DbNamespaceImpl(dataSource, proxy(DasObject.class, Map.of("getName", "S1", "getKind", ObjectKind.SCHEMA)));
      DbTableImpl view = new DbTableImpl(schema, proxy(DasTable.class, Map.of("getName", "it's v", "getKind", ObjectKind.VIEW)));
      DatabaseConnection connection = DefaultsInstallerTest.connection(c, Dbms.DERBY);
      // Always acquires, hands out the one test connection and releases nothing, so the database
      // stays open for the replay below.
      ConnectionProvider provider = new ConnectionProvider() {
        @Override
        public boolean acquire() { return true; }

        @Override
        public DatabaseConnection getConnection() { return connection; }

        @Override
        public void release() { }
      };
      StringBuilder sb = new StringBuilder();
      DbImplUtil.tryLoadViewDefinition(provider, view, sb);
      // Both names are double-quoted, with the apostrophe kept as is.
      assertTrue(sb.toString().startsWith("drop view \"S1\".\"it's v\";\n"), sb::toString);
      // the script replaces the view
      try (Statement s = c.createStatement()) {
        // Each part split on a semicolon and newline is run in turn; any failing statement throws
        // and fails the test.
        for (String statement : sb.toString().split(";\n")) s.execute(statement);
      }
    }
  }

  @Test
  void droppingASequenceFailsWithAReadableMessage() {
    // Dropping a sequence is refused by throwing rather than by returning SQL, and the message is
    // checked exactly.
    UnsupportedOperationException e = assertThrows(UnsupportedOperationException.class, () ->
      DIALECT.sqlDropSequence(new DdlBuilder(), proxy(DasObject.class, Map.of("getName", "SEQ", "getKind", ObjectKind.SEQUENCE)), false));
    assertEquals("Derby does not support dropping sequences", e.getMessage());
  }
}
