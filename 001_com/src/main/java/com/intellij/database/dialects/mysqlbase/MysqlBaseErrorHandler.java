package com.intellij.database.dialects.mysqlbase;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.dataSource.DataSourceConfigurable;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.DatabaseErrorHandler;
import com.intellij.database.view.ui.DatabaseConfigEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Consumer;

import java.security.Security;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Error handling shared by MySQL and its relatives: the server's message as it is, the MySQL codes
 * for a refused login and an expired password, and fixes that change the data source's settings.
 */
public class MysqlBaseErrorHandler implements DatabaseErrorHandler {
  private static final int ER_ACCESS_DENIED_ERROR = 1045;
  private static final int ER_MUST_CHANGE_PASSWORD = 1820;
  private static final int ER_MUST_CHANGE_PASSWORD_LOGIN = 1862;

  @Override
  public int getErrorOffsetFromException(@NotNull Project project, @NotNull Throwable e, @NotNull String sql) {
    return -1;
  }

  @Override
  public @Nls @NotNull String getErrorMessage(@Nullable LocalDataSource ds,
                                              @NotNull Throwable se,
                                              @NotNull Throwable colored,
                                              @Nullable Consumer<? super Fix> fixConsumer) {
    String message = colored.getMessage();
    return message != null ? message : colored.getClass().getName();
  }

  @Override
  public @Nullable Boolean mayRequestPassword(@NotNull SQLException e) {
    return e.getErrorCode() == ER_ACCESS_DENIED_ERROR ? Boolean.TRUE : null;
  }

  @Override
  public boolean isPasswordExpired(@NotNull SQLException e) {
    return e.getErrorCode() == ER_MUST_CHANGE_PASSWORD || e.getErrorCode() == ER_MUST_CHANGE_PASSWORD_LOGIN;
  }

  @Override
  public boolean isConnectionUnusable(@NotNull SQLException e) {
    // SQL state class 08: connection exception
    return e.getSQLState() != null && e.getSQLState().startsWith("08");
  }

  /**
   * The driver found no TLS protocol that both sides accept.
   */
  protected static boolean isNoSslProtocol(@NotNull String message) {
    return message.contains("No appropriate protocol");
  }

  /**
   * Offers a fix that, when applied, opens the data source's settings and changes them.
   */
  protected static void addSettingsFix(@Nullable Consumer<? super Fix> fixes,
                                       @Nls @NotNull String name,
                                       @Nullable LocalDataSource dataSource,
                                       @NotNull Consumer<DataSourceConfigurable> change) {
    if (fixes == null || dataSource == null) return;
    fixes.consume(new Fix() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public boolean isSilent() {
        return false;
      }

      @Override
      public void apply(@Nullable DatabaseConfigEditor dialog) {
        DataSourceConfigurable configurable = dialog == null ? null : dialog.getConfigurable(dataSource);
        if (configurable != null) change.consume(configurable);
      }
    });
  }

  /**
   * Names the TLS protocols this Java runtime disables (the security property
   * jdk.tls.disabledAlgorithms), as the server may accept only those.
   */
  protected static void addEnableDisabledProtocols(@NotNull LocalDataSource dataSource,
                                                   @Nullable Consumer<? super Fix> fixes,
                                                   @NotNull StringBuilder sb) {
    String disabled = Security.getProperty("jdk.tls.disabledAlgorithms");
    List<String> protocols = new ArrayList<>();
    for (String algorithm : StringUtil.isEmpty(disabled) ? new String[0] : disabled.split(",")) {
      if (algorithm.trim().startsWith("TLSv")) protocols.add(algorithm.trim());
    }
    if (!protocols.isEmpty()) {
      sb.append("\n\n").append(DatabaseBundle.message("error.message.mysql.tls.protocols.disabled", String.join(", ", protocols)));
    }
  }
}
