package com.intellij.sql.formatter.settings;

import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.sql.dialects.mysql.MysqlDialect;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JComponent;

import static org.junit.jupiter.api.Assertions.*;

class SqlCodeStyleMainPanelTest {
  @BeforeAll
  static void loadDialects() {
    // the host loads the SQL dialects before it opens a settings page; the page previews in MySQL
    assertNotNull(MysqlDialect.INSTANCE);
  }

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
    CodeStyleAbstractPanel page = new SqlCodeStyleSettingsProvider().createSettingsPage(edited, current);

    assertTrue(page.isModified(current), "the tabs show the edited copy, which differs");
    page.reset(current);
    assertFalse(page.isModified(current));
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
