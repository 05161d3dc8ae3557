/*
 * Defines the contract that data-source PSI managers registered under the dbPsiManager extension
 * point fulfil: validity checks, dialect lookup, renaming and user-data setup for a data source.
 * Managers announce data-source add, remove and change events to Listener subscribers on the
 * DS_STORAGE message-bus topic. Listener methods default to doing nothing, so a subscriber
 * overrides only the events it needs.
 */
package com.intellij.database.psi;

import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.DatabaseSystem;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.util.messages.Topic;

import java.util.EventListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DbPsiManagerSpi extends DbPsiManager {
  public static final ExtensionPointName<DbPsiManagerSpi> EP_NAME = ExtensionPointName.create("com.intellij.database.dbPsiManager");
  public static final Topic<Listener> TOPIC = Topic.create("DS_STORAGE", Listener.class);

  public abstract boolean isDataSourceElementValid(@NotNull DatabaseSystem element);

  public abstract @Nullable DatabaseDialectEx getDatabaseDialect(@NotNull DatabaseSystem element);

  public abstract @Nullable SqlLanguageDialect getSqlDialect(@NotNull DatabaseSystem element);

  public abstract void setDataSourceName(@NotNull DatabaseSystem element, String name);

  public abstract void setupUserData(@NotNull DatabaseSystem element, @NotNull UserDataHolder userData);

  public interface Listener extends EventListener {
    default void dataSourceAdded(@NotNull DbPsiManagerSpi manager, @NotNull DatabaseSystem dataSource) {
    }

    default void dataSourceRemoved(@NotNull DbPsiManagerSpi manager, @NotNull DatabaseSystem dataSource) {
    }

    /**
     * Unlike the add and remove events, both arguments here may be null.
     */
    default void dataSourceChanged(@Nullable DbPsiManagerSpi manager, @Nullable DatabaseSystem dataSource) {
    }
  }
}
