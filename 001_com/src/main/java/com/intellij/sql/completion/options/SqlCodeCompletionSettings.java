package com.intellij.sql.completion.options;

import com.intellij.openapi.application.ApplicationManager;

import org.jetbrains.annotations.NotNull;

/**
 * Options of SQL code completion: whether a table chosen from the list gets an alias at once.
 */
public class SqlCodeCompletionSettings {
  private boolean myAutoAliasTable;

  @NotNull
  public static SqlCodeCompletionSettings getInstance() {
    return ApplicationManager.getApplication().getService(SqlCodeCompletionSettings.class);
  }

  public boolean isAutoAliasTable() {
    return myAutoAliasTable;
  }

  public void setAutoAliasTable(boolean autoAlias) {
    myAutoAliasTable = autoAlias;
  }
}
