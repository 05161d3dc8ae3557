/*
 * Declares the per-DBMS contract for interpreting database errors. Implementations locate the
 * error position inside the SQL text, build a user-facing message, and classify an SQLException by
 * whether it may need a password, signals an expired password or leaves the connection unusable.
 * Suggested remedies travel as Fix objects, either through a consumer callback, through the FIXES
 * key, or attached to a KnownException.
 */
package com.intellij.database.dialects;

import com.intellij.database.DbmsExtension;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.view.ui.DatabaseConfigEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.util.Consumer;

import java.sql.SQLException;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DatabaseErrorHandler {
  /**
   * A typed key for attaching a list of fixes to a key-value holder.
   */
  Key<List<Fix>> FIXES = Key.create("FIXES");
  DbmsExtension<DatabaseErrorHandler> EP = new DbmsExtension<>("com.intellij.database.errorHandler");

  int getErrorOffsetFromException(@NotNull Project project,
                                  @NotNull Throwable e,
                                  @NotNull String sql);

  @Nls
  @NotNull
  String getErrorMessage(@Nullable LocalDataSource ds, @NotNull Throwable se, @NotNull Throwable colored, @Nullable Consumer<? super Fix> fixConsumer);

  /**
   * Returns a Boolean, so null is a third answer besides true and false.
   */
  @Nullable
  Boolean mayRequestPassword(@NotNull SQLException e);

  boolean isPasswordExpired(@NotNull SQLException e);

  boolean isConnectionUnusable(@NotNull SQLException e);

  class KnownException extends RuntimeException {
    /**
     * The list is stored as passed in, not copied.
     */
    public final List<Fix> fixes;

    public KnownException(@NotNull String message, @NotNull List<Fix> fixes, @Nullable Throwable cause) {
      super(message, cause);
      this.fixes = fixes;
    }
  }

  interface Fix {
    @Nls
    String getName();

    /**
     * Returns true unless an implementation overrides it.
     */
    default boolean isSilent() {
      return true;
    }

    void apply(@Nullable DatabaseConfigEditor dialog);
  }
}
