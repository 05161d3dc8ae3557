/*
 * Turns MySQL connection errors into user-facing messages and, when a consumer is given, offers
 * actions that change driver settings. It recognizes three cases in order: an unrecognized server
 * time zone, a terminated SSL handshake while `enabledTLSProtocols` is set, and a "no SSL
 * protocol" message. Anything else goes to the base handler. The offered actions call
 * `setDriverProperty`, which edits the driver properties and then opens the advanced panel with
 * the changed property's row selected.
 */
package com.intellij.database.dialects.mysql;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.dataSource.AsyncUtil;
import com.intellij.database.dataSource.DataSourceConfigurable;
import com.intellij.database.dataSource.DataSourceUiUtil;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.DatabaseErrorHandler;
import com.intellij.database.dialects.mysqlbase.MysqlBaseErrorHandler;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.ui.TableUtil;
import com.intellij.ui.table.TableView;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;

import java.util.regex.Pattern;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MysqlErrorHandler extends MysqlBaseErrorHandler {

  /**
   * `find` is used, not `matches`, so the phrase can appear anywhere in a longer message, with any
   * zone name between the quotes.
   */
  private static final Pattern
    UNRECOGNIZED_TIME_ZONE = Pattern.compile("The server time zone value '.*' is unrecognized");

  public static final String SERVER_TIMEZONE = "serverTimezone";
  private static final String TLS_PROTOCOLS = "enabledTLSProtocols";
  /**
   * Checked one by one in `getErrorMessage`, and listed with the same values in the string written
   * by `setTlsProtocols`.
   */
  private static final String[]
    ALL_TLS_PROTOCOLS = new String[]{"TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3"};

  @Override
  public @NotNull
  String getErrorMessage(@Nullable LocalDataSource dataSource,
                         @NotNull Throwable original,
                         @NotNull Throwable cause,
                         @Nullable Consumer<? super DatabaseErrorHandler.Fix> fixes) {
    // The patterns are matched against `cause`'s message, while the handshake check walks the
    // chain starting at `original`.
    String message = cause.getMessage();
    if (message != null) {
      if (UNRECOGNIZED_TIME_ZONE.matcher(message).find()) {
        addSettingsFix(fixes, DatabaseBundle.message("error.message.mysql.invalid.timezone.fix"), dataSource, (con) -> {
          // When chosen, the action sets `serverTimezone` to UTC in the driver properties.
          setServerTimeZone(con, "UTC");
        });
        @Nls(capitalization = Nls.Capitalization.Sentence) String s = DatabaseBundle.message("error.message.mysql.invalid.timezone");
        return s;
      }
      else if (dataSource != null && isHandshakeTerminated(original) &&
               StringUtil.isNotEmpty((String)dataSource.getDriverProperties().get(TLS_PROTOCOLS))) {
        addSettingsFix(fixes, DatabaseBundle.message("error.message.mysql.tls.protocol.version.clear"), dataSource, (con) -> {
          setTlsProtocols(con, false);
        });
        return DatabaseBundle.message("server.has.terminated.the.handshake.you.have.enabledtlsprotocols.set.that.option.causes.connection.issues.with.some.versions.of.mysql");
      }
      else {
        // This case needs a data source; without one, control drops to the base handler.
        if (isNoSslProtocol(message) && dataSource != null) {
          @Nls StringBuilder sb = new StringBuilder(message);
          addEnableDisabledProtocols(dataSource, fixes, sb);
          String protocols = (String)dataSource.getDriverProperties().get(TLS_PROTOCOLS);
          boolean allSet = protocols != null &&
                           ContainerUtil.find(ALL_TLS_PROTOCOLS, p -> !protocols.contains(p)) == null;
          if (!allSet) {
            boolean protocolsNotSet = StringUtil.isEmptyOrSpaces(protocols);
            // If nothing is set, the action writes all four protocols; if only some are set, it
            // clears the property.
            addSettingsFix(fixes, DatabaseBundle.message(protocolsNotSet
                                                         ? "error.message.mysql.tls.protocol.version.all"
                                                         : "error.message.mysql.tls.protocol.version.clear"),
                           dataSource,
                           (con) -> {
                             setTlsProtocols(con, protocolsNotSet);
                           });
          }
          // The protocol hint follows the original message after a blank line.
          sb.append("\n\n").append(DatabaseBundle.message("error.message.mysql.tls.protocol.version"));
          return sb.toString();
        }
      }
    }
    // Reached when the message is null or no case matched.
    return super.getErrorMessage(dataSource, original, cause, fixes);
  }

  public void setServerTimeZone(DataSourceConfigurable configurable, String tz) {
    setDriverProperty(configurable, SERVER_TIMEZONE, tz);
  }

  public void setTlsProtocols(DataSourceConfigurable configurable, boolean protocolsSet) {
    // false yields null, which the code below turns into removal of the key.
    String protocols = protocolsSet ? "TLSv1, TLSv1.1, TLSv1.2, TLSv1.3" : null;
    setDriverProperty(configurable, TLS_PROTOCOLS, protocols);
  }

  protected void setDriverProperty(@NotNull DataSourceConfigurable configurable, @NotNull String prop, @Nullable String value) {
    DataSourceUiUtil.modify(configurable, dataSource -> {
      if (value != null) {
        dataSource.getDriverProperties().put(prop, value);
      }
      else {
        dataSource.getDriverProperties().remove(prop);
      }
    });

    // The row highlight is deferred until focus settles, after switching to the advanced panel.
    JComponent panel = configurable.selectAdvancedPanel();
    IdeFocusManager.getInstance(configurable.getProject()).doWhenFocusSettlesDown(() -> {
      // The first table in the panel is searched by column 0 for the property name and stops at
      // the first match. If there is no table, nothing is selected.
      TableView<?> props = UIUtil.uiTraverser(panel).filter(TableView.class).first();
      if (props == null) return;
      for (int i = 0; i < props.getRowCount(); i++) {
        if (prop.equals(props.getModel().getValueAt(i, 0))) {
          props.setRowSelectionInterval(i, i);
          TableUtil.scrollSelectionToVisible(props);
          break;
        }
      }
    });
  }

  private static boolean isHandshakeTerminated(@NotNull Throwable original) {
    // Both substrings must occur in the message of one throwable somewhere in the traversed chain.
    return AsyncUtil.traverse(original)
      .find(throwable -> {
        String m = throwable.getMessage();
        return m != null &&
               m.contains("javax.net.ssl.SSLHandshakeException") &&
               m.contains("Remote host terminated the handshake");
      }) != null;
  }
}
