package com.intellij.database.vfs;

import com.intellij.openapi.fileTypes.FileType;

import icons.DatabaseIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * A file that is itself a database, such as an SQLite file.
 */
public class DbStorageFileType implements FileType {
  public static final DbStorageFileType SQLITE = new DbStorageFileType("SQLite", "sqlite");

  private final String myDatabaseName;
  private final String myExtension;

  public DbStorageFileType(@NotNull String databaseName, @NotNull String extension) {
    myDatabaseName = databaseName;
    myExtension = extension;
  }

  /** The name of the kind of database the file holds. */
  public @NotNull String getDatabaseName() {
    return myDatabaseName;
  }

  @Override
  public String getName() {
    return myDatabaseName;
  }

  @Override
  public String getDescription() {
    return myDatabaseName + " database file";
  }

  @Override
  public String getDefaultExtension() {
    return myExtension;
  }

  @Override
  public Icon getIcon() {
    return DatabaseIcons.Dbms;
  }
}
