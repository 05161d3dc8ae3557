/*
 * Builds the general tab of a data source editor as a scrollable panel. The panel holds a JDBC URL
 * editor, a transaction-mode toolbar, read-only and auto-sync check boxes, and a label counting
 * the model's objects. reset copies a data source into these controls and saveSettings writes them
 * back, URL editor first in both. The URL editor is given a callback that renames the data source
 * after its connection parameters until the user types a name of their own. Most other methods
 * pass straight through to the URL editor.
 */
package com.intellij.database.dataSource;

import com.intellij.database.dataSource.url.template.UrlEditorModel;
import com.intellij.database.dataSource.url.ui.DynamicJdbcUrlEditor;
import com.intellij.database.model.DasNamespace;
import com.intellij.database.run.actions.TransactionAction;
import com.intellij.database.run.ui.DescriptionPopup;
import com.intellij.database.util.DasUtil;
import com.intellij.database.view.ui.DsUiDefaults;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.containers.JBTreeTraverser;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataSourceGeneralPanel {
  private final DataSourceConfigurable myConfigurable;

  private JBScrollPane myPanel;
  private JComponent myConnectionPropertiesComponent;
  private JComponent myTxComponent;
  private JBCheckBox myAutoSyncCheckBox;
  private JCheckBox myReadOnlyCheckBox;
  private JLabel myStatistics;

  private final DynamicJdbcUrlEditor myUrlPanel;
  /**
   * Name last derived from the connection parameters; starts empty so the first callback compares
   * against "".
   */
  private String myGeneratedName = "";

  private final DescriptionPopup.TxPopup.TxSelector mySelector;

  DataSourceGeneralPanel(@NotNull final DataSourceConfigurable configurable) {
    myConfigurable = configurable;
    final LocalDataSource dataSource = configurable.getDataSource();
    myUrlPanel = new DynamicJdbcUrlEditor(configurable, new Runnable() {
      public void run() {
        String generatedName = myUrlPanel.generateNameFromParameters();
        // Reads as (changed && untouched) || blank, since && binds tighter than ||. Suppose the
        // previous generated name was "db@a", the current name equals createUniqueName("db@a"),
        // and the parameters now yield "db@b": the name becomes the unique form of "db@b". A name
        // the user typed, such as "prod", is kept unless it is blank.
        if (!Comparing.equal(generatedName, myGeneratedName) &&
            Comparing.equal(myConfigurable.createUniqueName(myGeneratedName), myConfigurable.getNameValue()) ||
            StringUtil.isEmptyOrSpaces(myConfigurable.getNameValue())) {
          myConfigurable.setGeneratedName(myConfigurable.createUniqueName(generatedName));
        }
        // Updated on every call, even without a rename, so the next check compares against the
        // latest parameters.
        myGeneratedName = generatedName;
      }
    });
    mySelector = new DescriptionPopup.TxPopup.TxSelectorImpl();
    // Must run after myUrlPanel and mySelector are assigned, because createUIComponents reads
    // both.
    $$$setupUI$$$();
    myUrlPanel.getComponent().setBorder(JBUI.Borders.emptyBottom(12));
    myPanel.setBorder(null);
    // The viewport view is the grid panel built in $$$setupUI$$$, which is why both casts here
    // hold.
    JComponent kid = (JComponent)myPanel.getViewport().getView();
    kid.setBorder(DsUiDefaults.DEFAULT_PANEL_BORDER);
    ((GridLayoutManager)kid.getLayout()).setHGap(5);
    // Counts the nodes the model traverser visits when it expands only namespace nodes.
    int count =
      ((JBTreeTraverser<?>)dataSource.getModel().traverser().expand(DasUtil.byClass(DasNamespace.class))).traverse().size();
    // Chooses the wording by count: 0 gives "no objects", 1 gives "1 object", and 7 gives "7
    // objects".
    myStatistics.setText(count == 0 ? "no objects" : count == 1 ? "1 object" : count + " objects");
    myStatistics.setToolTipText("Data source statistics");
  }

  @NotNull
  public JScrollPane getComponent() {
    return myPanel;
  }

  @Nullable
  public String getUserName() {
    return myUrlPanel.getUserName();
  }

  @Nullable
  public char[] getPassword() {
    return myUrlPanel.getPassword();
  }

  public void setCanConnect(boolean canConnect) {
    myUrlPanel.setCanConnect(canConnect);
  }

  public void onActivity() {
    myUrlPanel.onActivity();
  }

  public void saveSettings(@NotNull LocalDataSource dataSource, boolean copyCredentials, boolean actual) {
    myUrlPanel.saveSettings(dataSource, copyCredentials, actual);
    // The auto-commit flag comes from the transaction toolbar's selector, not from a check box.
    dataSource.setAutoCommit(mySelector.isAuto());
    dataSource.setAutoSynchronize(myAutoSyncCheckBox.isSelected());
    dataSource.setReadOnly(myReadOnlyCheckBox.isSelected());
  }

  public void reset(@NotNull LocalDataSource dataSource) {
    myUrlPanel.reset(dataSource);
    // Sets the selector directly from the stored flag, with no source event.
    mySelector.toggle(null, dataSource.isAutoCommit());
    myAutoSyncCheckBox.setSelected(dataSource.isAutoSynchronize());
    myReadOnlyCheckBox.setSelected(dataSource.isReadOnly());
  }

  public void requestUrlFocus() {
    myUrlPanel.requestUrlFocus();
  }

  @NotNull
  public String generateNameFromParameters() {
    // Passes the parameter-based name through the same uniqueness step used by the rename
    // callback.
    return myConfigurable.createUniqueName(myUrlPanel.generateNameFromParameters());
  }

  private void createUIComponents() {
    // Runs first in $$$setupUI$$$, so these fields are already set when the grid adds them.
    myConnectionPropertiesComponent = myUrlPanel.getComponent();
    myTxComponent = TransactionAction.StandaloneTxModeAction.createToolbar(mySelector).getComponent();
  }

  public void setDriver(@Nullable DatabaseDriver driver) {
    // Switches only the driver and passes back the editor's current URL and URL-only mode so they
    // survive.
    myUrlPanel.setDriver(driver, myUrlPanel.getUrl(), myUrlPanel.isUrlOnly());
  }

  public void resetCredentials(@NotNull LocalDataSource dataSource) {
    myUrlPanel.resetCredentials(dataSource);
  }

  public boolean isPasswordChanged() {
    return myUrlPanel.isPasswordChanged();
  }

  @Nullable
  public DatabaseDriver getActualDriver() {
    return myUrlPanel.getActualDriver();
  }

  @Nullable
  public DatabaseDriver getDriver() {
    return myUrlPanel.getDriver();
  }

  @NotNull
  public UrlEditorModel getUrlEditorModel() {
    return myUrlPanel.getEditorModel();
  }

  public void updateDriverLink() {
    myUrlPanel.updateDriverLink();
  }

  public void onApply() {
    // Clears the password held by the URL editor once settings are applied.
    myUrlPanel.forgetPassword();
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    createUIComponents();
    myPanel = new JBScrollPane();
    myPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    final JPanel panel1 = new JPanel();
    // Three rows: row 0 holds the URL editor, row 1 a spacer that wants to grow, and row 2 a
    // fixed-height bar. The spacer pushes that bar to the bottom.
    panel1.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myPanel.setViewportView(panel1);
    panel1.add(myConnectionPropertiesComponent,
               new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                   GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                   GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new BorderLayout(0, 0));
    panel1.add(panel2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_HORIZONTAL,
                                           GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                           GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myStatistics = new JLabel();
    myStatistics.setText("Label");
    myStatistics.setVerticalAlignment(SwingConstants.BOTTOM);
    // The statistics label sits on the left; its placeholder text is replaced in the constructor.
    panel2.add(myStatistics, BorderLayout.WEST);
    final JPanel panel3 = new JPanel();
    // Right-aligned flow holding the transaction toolbar, then read-only, then auto-sync.
    panel3.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
    panel2.add(panel3, BorderLayout.EAST);
    panel3.add(myTxComponent);
    myReadOnlyCheckBox = new JBCheckBox();
    loadButtonText(myReadOnlyCheckBox, ResourceBundle.getBundle("messages/DatabaseBundle").getString("read.only"));
    panel3.add(myReadOnlyCheckBox);
    myAutoSyncCheckBox = new JBCheckBox();
    loadButtonText(myAutoSyncCheckBox, ResourceBundle.getBundle("messages/DatabaseBundle").getString("auto.sync"));
    panel3.add(myAutoSyncCheckBox);
    final Spacer spacer1 = new Spacer();
    panel1.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1,
                                            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW |
                                            GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return myPanel;
  }

  /**
   * Strips '&' markers from a label and sets the character after the first single '&' as the
   * mnemonic. Example: "Read &only" gives text "Read only", mnemonic 'o' and displayed index 5.
   * "A&&B" shows as "A&B" with no mnemonic.
   */
  private void loadButtonText(AbstractButton button, final String text) {
    StringBuffer buffer = new StringBuffer();
    boolean isMnemonicFound = false;
    char mnemonic = 0;
    int dmi = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        // Skips the marker itself; a trailing '&' with nothing after it is dropped.
        i++;
        if (i == text.length()) {
          break;
        }
        // Only the first marker counts; the characters after later single '&'s are kept as plain
        // text.
        if (!isMnemonicFound && text.charAt(i) != '&') {
          isMnemonicFound = true;
          mnemonic = text.charAt(i);
          // The buffer length before appending is the position of the mnemonic character in the
          // displayed text.
          dmi = buffer.length();
        }
      }
      buffer.append(text.charAt(i));
    }
    button.setText(buffer.toString());
    if (isMnemonicFound) {
      button.setMnemonic(mnemonic);
      button.setDisplayedMnemonicIndex(dmi);
    }
  }
}
