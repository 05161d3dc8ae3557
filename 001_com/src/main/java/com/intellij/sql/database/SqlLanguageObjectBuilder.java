package com.intellij.sql.database;

import com.intellij.lang.LanguageExtension;

/** The model builders registered per SQL language (under sql.objectBuilder). */
public final class SqlLanguageObjectBuilder extends LanguageExtension<SqlObjectBuilder> {
  public static final SqlLanguageObjectBuilder INSTANCE = new SqlLanguageObjectBuilder();

  private SqlLanguageObjectBuilder() {
    super("com.intellij.sql.objectBuilder");
  }
}
