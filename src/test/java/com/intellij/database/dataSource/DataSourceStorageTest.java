/*
 * Exercises DataSourceStorage's persistence in four cases. A data source is written to XML and
 * loaded into a second storage, a corrupt file is moved aside with its reason, an introspected H2
 * model is written and read back, and XML state is loaded while a project is open. Each storage is
 * built with a null first argument and its own MessageBus, and files go to a JUnit temporary
 * directory, so the tests share no files. The model test compares the read-back model with the
 * introspected one rather than with literals.
 */
package com.intellij.database.dataSource;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.base.introspector.jdbc.JdbcIntrospectorTest;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicForeignKey;
import com.intellij.database.model.basic.BasicKey;
import com.intellij.database.model.basic.BasicLikeColumn;
import com.intellij.database.model.TextStorage;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.util.messages.MessageBus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.intellij.database.dialects.base.introspector.jdbc.JdbcIntrospectorTest.child;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DataSourceStorageTest {
  @Test
  void dataSourcesWrittenAndReadBack(@TempDir Path dir) {
    LocalDataSource shop = new LocalDataSource("shop", "org.h2.Driver", "jdbc:h2:mem:shop", "sa", "");
    DataSourceStorage storage = new DataSourceStorage(null, new MessageBus());
    storage.getOwnDataSources().add(shop);
    String path = dir.resolve("dataSources.xml").toString();
    assertTrue(storage.writeToDisk(null, path, LocalDataSource.SaveMode.ALL));

    DataSourceStorage loaded = new DataSourceStorage(null, new MessageBus());
    // The second storage starts empty, so each value asserted below must have come from the
    // written file.
    loaded.loadTestsStorage(new Project(dir), path);
    // The generated unique id of shop is the key under which the loaded copy is found.
    LocalDataSource read = loaded.getDataSourceById(shop.getUniqueId());
    assertEquals(List.of("shop", "jdbc:h2:mem:shop", "org.h2.Driver", "sa"),
                 List.of(read.getName(), read.getUrl(), read.getDriverClass(), read.getUsername()));
  }

  @Test
  void corruptStorageIsBackedUp(@TempDir Path dir) throws Exception {
    File file = dir.resolve("dataSources.ids").toFile();
    // The file holds truncated XML, as a corrupt storage would.
    Files.writeString(file.toPath(), "<component><data-source uuid=");
    DataSourceStorage.processCorruption(file, new IllegalStateException("unexpected end"));
    try (var files = Files.list(dir)) {
      // Names are cut after the first dot past the prefix dataSources.corrupted., so a name ending
      // in .reason.txt leaves reason.txt. The original dataSources.ids is only 15 characters, so
      // indexOf would return -1 and keep the whole name; the expected list therefore also shows
      // that the corrupt file left the directory.
      assertEquals(List.of("ids", "reason.txt"), files.map(f -> f.getFileName().toString())
        .map(n -> n.substring(n.indexOf('.', "dataSources.corrupted.".length()) + 1)).sorted().toList());
    }
  }

  @Test
  void modelFileWrittenAndReadBackKeepsColumnTypesAndKeys(@TempDir Path dir) throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:storedmodel"); Statement s = c.createStatement()) {
      s.execute("create table DEPT(ID int primary key)");
      // EMP gets a named primary key, a named foreign key to DEPT and a not-null column, the three
      // things checked after the round trip.
      s.execute("create table EMP(ID int constraint EMP_PK primary key, DEPT_ID int constraint EMP_FK references DEPT(ID), NAME varchar(30) not null)");
      BasicModel introspected = JdbcIntrospectorTest.introspect(c, Dbms.H2, "PUBLIC", new ArrayList<>()).getModel();
      File file = dir.resolve("model.xml").toFile();
      DataSourceStorage.writeModel(file, introspected, "shop", null);
      // The model is read with a factory over an empty TextStorage and under the same name, shop,
      // that it was written with.
      BasicModel model = (BasicModel)DataSourceStorage.readModel(new ModelFactory(new TextStorage() {}), file, "shop");

      assertEquals(Dbms.H2, model.getDbms());
      BasicElement emp = child(child(model.getRoot(), ObjectKind.SCHEMA, "PUBLIC"), ObjectKind.TABLE, "EMP");
      BasicLikeColumn name = (BasicLikeColumn)child(emp, ObjectKind.COLUMN, "NAME");
      BasicElement introspectedEmp = child(child(introspected.getRoot(), ObjectKind.SCHEMA, "PUBLIC"), ObjectKind.TABLE, "EMP");
      BasicLikeColumn original = (BasicLikeColumn)child(introspectedEmp, ObjectKind.COLUMN, "NAME");
      // The type is compared with the introspected column's specification, so the check does not
      // hang on how H2 spells varchar(30).
      assertEquals(original.getDataType().getSpecification(), name.getDataType().getSpecification());
      assertTrue(name.isNotNull());
      BasicKey key = (BasicKey)child(emp, ObjectKind.KEY, "EMP_PK");
      assertEquals(List.of("ID"), key.getColNames());
      assertTrue(key.isPrimary());
      assertEquals("DEPT", ((BasicForeignKey)child(emp, ObjectKind.FOREIGN_KEY, "EMP_FK")).getRefTable().getName());
    }
  }

  @Test
  void applicationLevelStateIsReadWhileAProjectIsOpen(@TempDir Path dir) throws Exception {
    // setProperty returns the previous value, which the finally block restores or clears, since
    // System.setProperty rejects a null value.
    String old = System.setProperty("idea.config.path", dir.resolve("config").toString());
    Project project = new Project(dir);
    // loadState runs after the project is opened, the situation named by the test.
    ProjectManager.getInstance().openProject(project);
    try {
      DataSourceStorage storage = new DataSourceStorage(null, new MessageBus());
      storage.loadState(JDOMUtil.load(new ByteArrayInputStream(
        "<component><data-source name=\"shop\" uuid=\"u1\"><jdbc-url>jdbc:h2:mem:shop</jdbc-url></data-source></component>".getBytes())));
      assertEquals("jdbc:h2:mem:shop", storage.getDataSourceById("u1").getUrl());
    }
    finally {
      ProjectManager.getInstance().closeAndDispose(project);
      if (old == null) System.clearProperty("idea.config.path");
      else System.setProperty("idea.config.path", old);
    }
  }
}
