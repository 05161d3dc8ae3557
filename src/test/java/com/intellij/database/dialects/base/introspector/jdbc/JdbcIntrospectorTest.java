/*
 * Checks how the generic introspector reads database metadata into a model, against in-memory H2
 * and HSQLDB and a temporary SQLite file. Tests first create tables, keys, foreign keys, indices,
 * views and routines over plain JDBC, then look the objects up in the model by kind and name. The
 * static `introspect` helpers create, init, configure and run an introspector and collect every
 * reported error into a list. `child` does the lookups. The last two tests show that reading needs
 * an introspector still attached to an open connection.
 */
package com.intellij.database.dialects.base.introspector.jdbc;

import com.intellij.database.Dbms;
import com.intellij.database.console.JdbcDriverManager;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.DatabaseConnectionManager;
import com.intellij.database.dataSource.DefaultsInstallerTest;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.editor.DatabaseEditorHelper;
import com.intellij.database.introspection.DBIntrospectionException;
import com.intellij.database.introspection.DBIntrospectionOptions;
import com.intellij.database.introspection.DBIntrospector;
import com.intellij.database.introspection.DBIntrospectorFactory;
import com.intellij.database.model.BlackHoleTextStorage;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicForeignKey;
import com.intellij.database.model.basic.BasicIndex;
import com.intellij.database.model.basic.BasicKey;
import com.intellij.database.model.basic.BasicLikeColumn;
import com.intellij.database.model.basic.BasicRoutine;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.util.GuardedRef;
import com.intellij.database.util.TreePattern;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Couple;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class JdbcIntrospectorTest {
  /** The generic introspector the program picks for the connection, reading the schema into a new model. */
  public static DBIntrospector introspect(Connection c, Dbms dbms, String schema, List<String> errors) {
    // Wraps the raw JDBC connection for the given dbms through DefaultsInstallerTest.connection,
    // then continues in the other overload.
    return introspect(DefaultsInstallerTest.connection(c, dbms), schema, errors);
  }

  /**
   * The steps run in order: create, init(null), error sink, options, then introspectAuto. Each
   * error is stored as "message: exception", so a test can compare the list with an empty one.
   * Options load no sources and limit reading to a pattern built from "*" and the schema name.
   */
  public static DBIntrospector introspect(DatabaseConnection connection, String schema, List<String> errors) {
    DBIntrospector introspector = DBIntrospectorFactory.createIntrospector(new ModelFactory(BlackHoleTextStorage.INSTANCE), connection, true);
    introspector.init(null);
    introspector.setErrorSink((message, e) -> errors.add(message + ": " + e));
    introspector.setOptions(new DBIntrospectionOptions(DBIntrospectionOptions.SourceLoading.NO_SOURCES,
                                                       new TreePattern(List.of(Couple.of("*", schema)))));
    introspector.introspectAuto();
    return introspector;
  }

  /**
   * A linear scan of the parent's family of that kind with case-sensitive String.equals. fail
   * throws, so its generic return value is never used.
   */
  public static BasicElement child(BasicElement parent, ObjectKind kind, String name) {
    for (BasicElement e : parent.familyOf(kind)) if (e.getName().equals(name)) return e;
    return fail("no " + kind + " " + name + " in " + parent.getName());
  }

  @Test
  void readsTablesColumnsKeysForeignKeysAndIndicesOfH2() throws Exception {
    // A named in-memory H2 database, which H2 keeps only while a connection to it is open.
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:jdbcintro")) {
      try (Statement s = c.createStatement()) {
        s.execute("create table DEPT(ID int constraint DEPT_PK primary key, NAME varchar(20))");
        s.execute("create table EMP(ID int constraint EMP_PK primary key, DEPT_ID int, NAME varchar(30) not null," +
                  " constraint EMP_DEPT_FK foreign key (DEPT_ID) references DEPT(ID))");
        s.execute("create index EMP_NAME on EMP(NAME)");
        s.execute("create view EMP_NAMES as select NAME from EMP");
      }
      List<String> errors = new ArrayList<>();
      // "PUBLIC" is upper case because H2 stores unquoted names in upper case.
      DBIntrospector introspector = introspect(c, Dbms.H2, "PUBLIC", errors);
      assertEquals(List.of(), errors);

      BasicSchema schema = (BasicSchema)child(introspector.getModel().getRoot(), ObjectKind.SCHEMA, "PUBLIC");
      assertTrue(schema.isCurrent());
      BasicElement emp = child(schema, ObjectKind.TABLE, "EMP");
      assertNotNull(child(schema, ObjectKind.VIEW, "EMP_NAMES"));
      BasicLikeColumn name = (BasicLikeColumn)child(emp, ObjectKind.COLUMN, "NAME");
      assertTrue(name.isNotNull());
      // Only checks that the type text contains the length 30, and shows the type as the failure
      // message.
      assertTrue(name.getDataType().toString().contains("30"), name.getDataType().toString());

      BasicKey pk = (BasicKey)child(emp, ObjectKind.KEY, "EMP_PK");
      assertTrue(pk.isPrimary());
      assertEquals(List.of("ID"), pk.getColNames());
      BasicForeignKey fk = (BasicForeignKey)child(emp, ObjectKind.FOREIGN_KEY, "EMP_DEPT_FK");
      assertEquals(List.of("DEPT_ID"), fk.getColNames());
      assertEquals(List.of("ID"), fk.getRefColNames());
      BasicIndex index = (BasicIndex)child(emp, ObjectKind.INDEX, "EMP_NAME");
      assertEquals(List.of("NAME"), index.getColNames());
      assertFalse(index.isUnique());

      // a table dropped on the server leaves the model at the next reading
      try (Statement s = c.createStatement()) {
        s.execute("drop view EMP_NAMES");
      }
      // Reads the single schema again rather than the whole model; the dropped view must leave its
      // VIEW family.
      introspector.introspectAuto(schema);
      assertFalse(schema.familyOf(ObjectKind.VIEW).iterator().hasNext());
      introspector.detachFromDB();
    }
  }

  /** The schema read through the connection the connection manager opens for a data source, as the program reads it. */
  private static void readsThroughTheConnectionManager(Dbms dbms, String driver, String url, String function) throws Exception {
    // This connection stays open for the whole method, so the objects it creates are there when
    // the connection manager connects to the same URL.
    try (Connection c = DriverManager.getConnection(url, "sa", ""); Statement s = c.createStatement()) {
      s.execute("create table DEPT(ID int constraint DEPT_PK primary key, NAME varchar(20))");
      s.execute("create table EMP(ID int constraint EMP_PK primary key, DEPT_ID int, NAME varchar(30) not null," +
                " constraint EMP_DEPT_FK foreign key (DEPT_ID) references DEPT(ID))");
      s.execute("create index EMP_NAME on EMP(NAME)");
      // The dialect-specific statement must create a routine named ADD_ONE, which is checked near
      // the end.
      s.execute(function);
      LocalDataSource dataSource = new LocalDataSource(dbms.getName(), driver, url, "sa", "");
      // The connection manager builds the connection from the data source for a new project;
      // try-with-resources closes the GuardedRef.
      try (GuardedRef<DatabaseConnection> ref = DatabaseConnectionManager.getInstance().build(new Project(Path.of(".")), dataSource).create()) {
        // The manager must detect the same dbms that the data source was named after.
        assertEquals(dbms, ref.get().getDbms());
        List<String> errors = new ArrayList<>();
        DBIntrospector introspector = introspect(ref.get(), "PUBLIC", errors);
        assertEquals(List.of(), errors);

        BasicSchema schema = (BasicSchema)child(introspector.getModel().getRoot(), ObjectKind.SCHEMA, "PUBLIC");
        BasicElement emp = child(schema, ObjectKind.TABLE, "EMP");
        DataType type = ((BasicLikeColumn)child(emp, ObjectKind.COLUMN, "NAME")).getDataType();
        // Stricter than the H2-only test: the specification must be exactly the type name followed
        // by "(30)".
        assertEquals(type.typeName + "(30)", type.getSpecification());
        assertEquals(List.of("ID"), ((BasicKey)child(emp, ObjectKind.KEY, "EMP_PK")).getColNames());
        BasicForeignKey fk = (BasicForeignKey)child(emp, ObjectKind.FOREIGN_KEY, "EMP_DEPT_FK");
        assertEquals("DEPT", fk.getRefTable().getName());
        assertEquals(List.of("ID"), fk.getRefColNames());
        assertEquals(List.of("NAME"), ((BasicIndex)child(emp, ObjectKind.INDEX, "EMP_NAME")).getColNames());
        assertInstanceOf(BasicRoutine.class, child(schema, ObjectKind.ROUTINE, "ADD_ONE"));
        introspector.detachFromDB();
      }
    }
  }

  @Test
  void readsH2ThroughTheConnectionManager() throws Exception {
    // DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive after its last connection closes.
    readsThroughTheConnectionManager(Dbms.H2, "org.h2.Driver", "jdbc:h2:mem:jdbcintromanager;DB_CLOSE_DELAY=-1",
                                     "create alias ADD_ONE as 'int addOne(int x) { return x + 1; }'");
  }

  @Test
  void readsSqliteThroughTheLaunchedServerWithForeignKeysPointingAtTheirReferencedTables() throws Exception {
    Path file = Files.createTempFile("jdbcintro", ".sqlite");
    // The tables are created and this connection closed before the manager opens the file.
    try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file); Statement s = c.createStatement()) {
      s.execute("create table dept(id integer primary key)");
      s.execute("create table emp(id integer primary key, dept_id integer references dept(id), name varchar(30))");
      s.execute("create index emp_dept on emp(dept_id)");
      s.execute("create table code(code varchar(10) primary key, name varchar(30))");
    }
    Project project = new Project(Path.of("."));
    LocalDataSource dataSource = new LocalDataSource("sqlite", "org.sqlite.JDBC", "jdbc:sqlite:" + file, null, null);
    String jar = new File(org.sqlite.JDBC.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    dataSource.setClasspathElements(List.of(() -> List.of("file://" + jar)));
    try (GuardedRef<DatabaseConnection> ref = DatabaseConnectionManager.getInstance().build(project, dataSource)
      .setRunConfiguration(JdbcDriverManager.getDriverManager(project).getDefaultRunConfiguration(dataSource)).create()) {
      List<String> errors = new ArrayList<>();
      // "*" because the SQLite schema name is not known beforehand; the schema is then taken as
      // the first one in the model.
      DBIntrospector introspector = introspect(ref.get(), "*", errors);
      assertEquals(List.of(), errors);

      BasicSchema schema = (BasicSchema)introspector.getModel().getRoot().familyOf(ObjectKind.SCHEMA).iterator().next();
      BasicElement emp = child(schema, ObjectKind.TABLE, "emp");
      BasicForeignKey fk = (BasicForeignKey)emp.familyOf(ObjectKind.FOREIGN_KEY).iterator().next();
      // assertSame: the foreign key must point at the very table element of the model.
      assertSame(child(schema, ObjectKind.TABLE, "dept"), fk.getRefTable());
      // SQLite's JDBC helper adjusts the types: it keeps no sizes (the driver reports 2000000000 for an integer)
      assertEquals("INTEGER VARCHAR", ((BasicLikeColumn)child(emp, ObjectKind.COLUMN, "dept_id")).getDataType().getSpecification() + " " +
                                      ((BasicLikeColumn)child(emp, ObjectKind.COLUMN, "name")).getDataType().getSpecification());
      assertEquals(List.of("dept_id"), ((BasicIndex)child(emp, ObjectKind.INDEX, "emp_dept")).getColNames());
      // the driver's rows of a key's automatic index make no table; a table's script runs on a fresh database
      for (BasicElement table : schema.familyOf(ObjectKind.TABLE)) assertFalse(table.getName().startsWith("sqlite_autoindex"), table.getName());
      try (Connection fresh = DriverManager.getConnection("jdbc:sqlite::memory:"); Statement s = fresh.createStatement()) {
        // The generated definition of table code runs on a fresh in-memory SQLite database; any
        // SQL error fails the test.
        s.executeUpdate(DatabaseEditorHelper.generateDefinitionUsingScriptingService(null, child(schema, ObjectKind.TABLE, "code")).toString());
      }
      introspector.detachFromDB();
    }
    // The project made for this test is closed and disposed after the connection is released.
    ProjectManager.getInstance().closeAndDispose(project);
  }

  @Test
  void readsHsqldbThroughTheConnectionManager() throws Exception {
    // HSQLDB creates ADD_ONE as an SQL function, where H2 uses a Java alias.
    readsThroughTheConnectionManager(Dbms.HSQLDB, "org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:mem:jdbcintromanager",
                                     "create function ADD_ONE(x int) returns int return x + 1");
  }

  @Test
  void introspectionNeedsAnAttachedConnection() throws Exception {
    // After detachFromDB, reading throws AssertionError and a new init throws
    // IllegalStateException, so a detached introspector can't be reused.
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:jdbcintro2")) {
      DBIntrospector introspector = introspect(c, Dbms.H2, "PUBLIC", new ArrayList<>());
      introspector.detachFromDB();
      assertThrows(AssertionError.class, introspector::introspectNamespaces);
      assertThrows(IllegalStateException.class, () -> introspector.init(null));
    }
  }

  @Test
  void aClosedConnectionFailsTheIntrospection() throws Exception {
    // The connection is closed after init; the next read must fail with DBIntrospectionException,
    // and the empty error sink ignores the reported error.
    Connection c = DriverManager.getConnection("jdbc:h2:mem:jdbcintro3");
    DBIntrospector introspector = DBIntrospectorFactory.createIntrospector(new ModelFactory(BlackHoleTextStorage.INSTANCE), DefaultsInstallerTest.connection(c, Dbms.H2), true);
    introspector.init(null);
    introspector.setErrorSink((message, e) -> {});
    c.close();
    assertThrows(DBIntrospectionException.class, introspector::introspectNamespaces);
  }
}
