/*
 * Opens the SQL code-style page the way the host does, through the SqlCodeStyleSettingsProvider
 * among the registered providers, and checks that the page reads, compares and writes the SQL
 * settings. The page is built over a fresh copy, while current holds three changed values, so the
 * steps depend on their order: compare, reset to current, apply into a new target, then reset back
 * to the defaults.
 */
package com.intellij.sql.formatter.settings;

import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import org.junit.jupiter.api.Test;

import javax.swing.JComponent;

import static org.junit.jupiter.api.Assertions.*;

class SqlCodeStyleMainPanelTest {
  private static SqlCodeStyleSettings sql(CodeStyleSettings settings) {
    return settings.getCustomSettings(SqlCodeStyleSettings.class);
  }

  @Test
  void pageShowsResetsAndAppliesTheSqlSettings() throws Exception {
    CodeStyleSettings current = new CodeStyleSettings();
    sql(current).DISABLE_FORMATTING = true;
    sql(current).FROM_LOOK = 3;
    sql(current).EXPR_CASE_END = 9;
    CodeStyleSettings edited = new CodeStyleSettings();
    // the page as the host opens it: from the registered provider, the plug-in's dialects loaded with its descriptor
    CodeStyleSettingsProvider provider = new ExtensionPointName<CodeStyleSettingsProvider>("com.intellij.codeStyleSettingsProvider")
      .getExtensionList().stream().filter(SqlCodeStyleSettingsProvider.class::isInstance).findFirst().orElseThrow();
    CodeStyleAbstractPanel page = provider.createSettingsPage(edited, current);

    // edited still holds the defaults while current has three changed values, so the page differs
    // from current before any reset.
    assertTrue(page.isModified(current), "the tabs show the edited copy, which differs");
    page.reset(current);
    assertFalse(page.isModified(current));
    // The first component of the page's panel is the pane holding the tabs.
    JComponent tabs = (JComponent)page.getPanel().getComponent(0);
    assertFalse(tabs.isEnabled(), "disabled formatting greys out every tab");

    CodeStyleSettings target = new CodeStyleSettings();
    page.apply(target);
    assertTrue(sql(target).DISABLE_FORMATTING);
    assertEquals(3, sql(target).FROM_LOOK);
    assertEquals(9, sql(target).EXPR_CASE_END);
    assertFalse(page.isModified(target));

    page.reset(edited);
    assertTrue(tabs.isEnabled(), "resetting to enabled formatting enables the tabs again");
    assertTrue(page.isModified(target));
  }
}
