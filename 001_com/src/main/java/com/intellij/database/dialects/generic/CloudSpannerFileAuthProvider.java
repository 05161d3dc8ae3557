/*
 * Lets a Cloud Spanner data source authenticate with a credentials file path typed or picked in a
 * small settings widget. The widget's `save` stores the path in the data source's additional
 * properties under `CREDENTIALS`, and `reset` reads it back from there. Before each connection,
 * `intercept` copies that value into the connection properties so the driver receives it. The
 * widget panel is built lazily on first use, and every method that needs the text field goes
 * through `getField()` to make sure it exists.
 */
package com.intellij.database.dialects.generic;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.Dbms;
import com.intellij.database.access.DatabaseCredentials;
import com.intellij.database.dataSource.DataSourceUiUtil;
import com.intellij.database.dataSource.DatabaseAuthProvider;
import com.intellij.database.dataSource.DatabaseConnectionInterceptor;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.url.template.MutableParametersHolder;
import com.intellij.database.dataSource.url.template.ParametersHolder;
import com.intellij.database.dataSource.url.ui.UrlPropertiesPanel;
import com.intellij.database.util.DbImplUtil;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CloudSpannerFileAuthProvider implements DatabaseAuthProvider {
  private static final String ID = "cloud-spanner-credentials-file";
  /**
   * The same key names the entry in additional properties, driver properties, connection
   * properties and URL parameters.
   */
  private static final String CREDENTIALS = "credentials";

  @Override
  public @NotNull
  String getId() {
    return ID;
  }

  @Override
  public @Nls
  @NotNull String getDisplayName() {
    return "Credentials File";
  }

  @Override
  public boolean isApplicable(@NotNull LocalDataSource dataSource) {
    // Applicability is decided by the Dbms resolved from the data source's driver, not by the
    // provider id.
    Dbms dbms = DbImplUtil.getDbms(dataSource.getDatabaseDriver());
    return dbms == Dbms.CLOUD_SPANNER;
  }

  @Override
  public @Nullable CompletionStage<DatabaseConnectionInterceptor.@NotNull ProtoConnection> intercept(@NotNull DatabaseConnectionInterceptor.ProtoConnection proto, boolean silent) {
    // The cast assumes a String was stored, which `save` guarantees for values it writes.
    String cred = (String)proto.getConnectionPoint().getAdditionalProperties().get(CREDENTIALS);
    DataSourceUiUtil.putOrRemove(proto.getConnectionProperties(), CREDENTIALS, cred);
    // Completes immediately and never prompts, so `silent` has no effect here.
    return CompletableFuture.completedFuture(proto);
  }

  @Nullable
  @Override
  public AuthWidget createWidget(@Nullable Project project, @NotNull DatabaseCredentials credentials, @NotNull LocalDataSource dataSource) {
    // A fresh widget per call; `credentials` and `dataSource` are unused, and the field is filled
    // later by `reset`.
    return new FileWidget(project);
  }

  /**
   * Holds only UI state; the path lives in the text field and is moved to or from the data source
   * by `save` and `reset`.
   */
  private static class FileWidget implements AuthWidget {
    private final Project myProject;
    private JPanel myPanel;
    private TextFieldWithBrowseButton myField;

    public FileWidget(Project project) {myProject = project;}

    @Override
    public void save(@NotNull LocalDataSource dataSource, boolean copyCredentials) {
      // `nullize` turns a blank field into null, so an empty path is stored as null rather than
      // "".
      DataSourceUiUtil.putOrRemove(dataSource.getAdditionalProperties(), CREDENTIALS, StringUtil.nullize(getField().getText()));
      // The driver-properties entry is always cleared, leaving additional properties as the single
      // stored location.
      DataSourceUiUtil.putOrRemove(dataSource.getDriverProperties(), CREDENTIALS, null);
    }

    @Override
    public void reset(@NotNull LocalDataSource dataSource, boolean resetCredentials) {
      String cred = (String)dataSource.getAdditionalProperties().get(CREDENTIALS);
      String driverCred = (String)dataSource.getDriverProperties().get(CREDENTIALS);
      // Additional properties win; the driver property is used only when the former is null. For
      // example, additional null and driver "/k.json" shows "/k.json", and the next `save` moves
      // it to additional properties.
      getField().setText(StringUtil.nullize(cred == null ? driverCred : cred));
    }

    /**
     * The widget holds no password, so the password hooks have nothing to do.
     */
    @Override
    public boolean isPasswordChanged() { return false; }

    @Override
    public void hidePassword() {}

    @Override
    public void reloadCredentials() {}

    @Override
    public @NotNull JComponent getComponent() {
      // the panel is built on first access
      if (myField == null) {
        // A null `myField` serves as the not-yet-built flag. The grid is one row with six columns,
        // the label goes in column 0 and the field starts at column 1.
        myPanel = new JPanel(new GridLayoutManager(1, 6));
        myField = new TextFieldWithBrowseButton();
        myField.addBrowseFolderListener(DatabaseBundle.message("dialog.title.credentials.file", new Object[0]),
                                        DatabaseBundle.message("label.cloud.spanner.credentials.file", new Object[0]),
                                        myProject,
                                        FileChooserDescriptorFactory.createSingleFileDescriptor());
        JBLabel lbl = new JBLabel("Credentials File:");
        myPanel.add(lbl, UrlPropertiesPanel.createLabelConstraints(0, 0, lbl.getPreferredSize().getWidth()));
        myPanel.add(myField, UrlPropertiesPanel.createSimpleConstraints(0, 1, 3));
      }
      return myPanel;
    }

    private TextFieldWithBrowseButton getField() {
      // `save`, `reset` and `onChanged` may run before the UI is shown, and without this call
      // `myField` would still be null there.
      getComponent();
      return myField;
    }

    @Override
    public @NotNull
    JComponent getPreferredFocusedComponent() {
      return getComponent();
    }

    @Override
    public void forceSave() {
    }

    @Override
    public void updateFromUrl(@NotNull ParametersHolder holder) {
      String cred = holder.getParameter(CREDENTIALS);
      if (StringUtil.isNotEmpty(cred)) {
        // Only a non-empty URL parameter overwrites the field, so a missing or empty parameter
        // keeps the current path.
        getField().setText(cred);
      }
    }

    @Override
    public void updateUrl(@NotNull MutableParametersHolder model) {
      // The path is never put into the URL; the parameter is always written empty, and that empty
      // value is then ignored by `updateFromUrl`.
      model.setParameter(CREDENTIALS, "");
    }

    @Override
    public void onChanged(@NotNull Runnable r) {
      // Each call adds another listener. `r` also fires on programmatic `setText` calls from
      // `reset` and `updateFromUrl`.
      getField().getTextField().getDocument().addDocumentListener(new DocumentAdapter() {
        @Override
        protected void textChanged(@NotNull DocumentEvent e) {
          r.run();
        }
      });
    }
  }
}
