package com.intellij.database.dataSource;

import com.intellij.database.access.DatabaseCredentials;
import com.intellij.database.dataSource.url.template.MutableParametersHolder;
import com.intellij.database.dataSource.url.template.ParametersHolder;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A way of signing in to a data source: puts what it keeps into each connection, and offers a
 * widget on the data source's page to edit it. Registered at {@code com.intellij.database.authProvider}.
 */
public interface DatabaseAuthProvider extends DatabaseConnectionInterceptor {
  ExtensionPointName<DatabaseAuthProvider> EP_NAME = ExtensionPointName.create("com.intellij.database.authProvider");

  @NotNull String getId();

  @Nls @NotNull String getDisplayName();

  boolean isApplicable(@NotNull LocalDataSource dataSource);

  @Nullable AuthWidget createWidget(@Nullable Project project, @NotNull DatabaseCredentials credentials, @NotNull LocalDataSource dataSource);

  /**
   * The provider's part of the data source's page: moves its values to and from the data source and the URL.
   */
  interface AuthWidget {
    void save(@NotNull LocalDataSource dataSource, boolean copyCredentials);

    void reset(@NotNull LocalDataSource dataSource, boolean resetCredentials);

    boolean isPasswordChanged();

    void hidePassword();

    void reloadCredentials();

    @NotNull JComponent getComponent();

    @NotNull JComponent getPreferredFocusedComponent();

    void forceSave();

    void updateFromUrl(@NotNull ParametersHolder holder);

    void updateUrl(@NotNull MutableParametersHolder model);

    void onChanged(@NotNull Runnable r);
  }
}
