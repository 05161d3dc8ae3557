package com.intellij.database.dataSource;

import com.intellij.database.Dbms;
import com.intellij.database.model.ModelFactory;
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
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
    loaded.loadTestsStorage(new Project(dir), path);
    LocalDataSource read = loaded.getDataSourceById(shop.getUniqueId());
    assertEquals(List.of("shop", "jdbc:h2:mem:shop", "org.h2.Driver", "sa"),
                 List.of(read.getName(), read.getUrl(), read.getDriverClass(), read.getUsername()));
  }

  @Test
  void corruptStorageIsBackedUp(@TempDir Path dir) throws Exception {
    File file = dir.resolve("dataSources.ids").toFile();
    Files.writeString(file.toPath(), "<component><data-source uuid=");
    DataSourceStorage.processCorruption(file, new IllegalStateException("unexpected end"));
    try (var files = Files.list(dir)) {
      assertEquals(List.of("ids", "reason.txt"), files.map(f -> f.getFileName().toString())
        .map(n -> n.substring(n.indexOf('.', "dataSources.corrupted.".length()) + 1)).sorted().toList());
    }
  }

  @Test
  void modelFileWrittenAndReadBack(@TempDir Path dir) throws Exception {
    File file = dir.resolve("model.xml").toFile();
    Files.writeString(file.toPath(), "<dataSource name=\"shop\"><database-model><root dbms=\"H2\"><schema name=\"PUBLIC\"/></root></database-model></dataSource>");
    ModelFactory factory = new ModelFactory(new TextStorage() {});
    DataSourceStorage.writeModel(file, DataSourceStorage.readModel(factory, file, "shop"), "shop", null);
    BasicModel model = (BasicModel)DataSourceStorage.readModel(factory, file, "shop");
    assertEquals(List.of(Dbms.H2, "PUBLIC"), List.of(model.getDbms(), model.getRoot().getChildren().get(0).getName()));
  }

  @Test
  void applicationLevelStateIsReadWhileAProjectIsOpen(@TempDir Path dir) throws Exception {
    String old = System.setProperty("idea.config.path", dir.resolve("config").toString());
    Project project = new Project(dir);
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
