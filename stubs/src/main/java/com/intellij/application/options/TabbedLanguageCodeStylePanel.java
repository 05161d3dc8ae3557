// Stand-in for the host program: a language's code-style page made of tabs, each editing part of the settings.
package com.intellij.application.options;

import com.intellij.application.options.codeStyle.OptionTableWithPreviewPanel;
import com.intellij.lang.Language;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public abstract class TabbedLanguageCodeStylePanel extends CodeStyleAbstractPanel {
  private final Language myLanguage;
  private final CodeStyleSettings myCurrentSettings;
  private List<CodeStyleAbstractPanel> myTabs;
  private JTabbedPane myTabbedPane;

  protected TabbedLanguageCodeStylePanel(Language language, CodeStyleSettings currentSettings, CodeStyleSettings settings) {
    super(settings);
    myLanguage = language;
    myCurrentSettings = currentSettings;
  }

  protected abstract void initTabs(CodeStyleSettings settings);

  protected CodeStyleSettings getCurrentSettings() {
    return myCurrentSettings;
  }

  @Override
  public Language getDefaultLanguage() {
    return myLanguage;
  }

  protected void addTab(CodeStyleAbstractPanel tab) {
    myTabs.add(tab);
    myTabbedPane.addTab(tab.getTabTitle(), tab.getPanel());
  }

  /** The tabs are made on first use. */
  private List<CodeStyleAbstractPanel> tabs() {
    if (myTabs == null) {
      myTabs = new ArrayList<>();
      myTabbedPane = new JTabbedPane();
      initTabs(getSettings());
    }
    return myTabs;
  }

  @Override
  public JComponent getPanel() {
    tabs();
    return myTabbedPane;
  }

  @Override
  public void apply(CodeStyleSettings settings) throws ConfigurationException {
    for (CodeStyleAbstractPanel tab : tabs()) tab.apply(settings);
  }

  @Override
  public boolean isModified(CodeStyleSettings settings) {
    return tabs().stream().anyMatch(tab -> tab.isModified(settings));
  }

  @Override
  protected void resetImpl(CodeStyleSettings settings) {
    for (CodeStyleAbstractPanel tab : tabs()) tab.reset(settings);
  }

  private abstract class LanguageTab extends OptionTableWithPreviewPanel {
    private final LanguageCodeStyleSettingsProvider.SettingsType myType;
    private final String myTitle;

    LanguageTab(CodeStyleSettings settings, LanguageCodeStyleSettingsProvider.SettingsType type, String title) {
      super(settings);
      myType = type;
      myTitle = title;
    }

    /**
     * The empty initTables adds no common options in this stub, so names passed to
     * showStandardOptions show nothing; in IntelliJ these tabs come with their standard option
     * tables.
     */
    @Override
    protected void initTables() {
    }

    @Override
    public LanguageCodeStyleSettingsProvider.SettingsType getSettingsType() {
      return myType;
    }

    @Override
    protected String getTabTitle() {
      return myTitle;
    }

    @Override
    public Language getDefaultLanguage() {
      return myLanguage;
    }
  }

  protected class MySpacesPanel extends LanguageTab {
    public MySpacesPanel(CodeStyleSettings settings) {
      super(settings, LanguageCodeStyleSettingsProvider.SettingsType.SPACING_SETTINGS, "Spaces");
      init();
    }
  }

  protected class MyBlankLinesPanel extends LanguageTab {
    public MyBlankLinesPanel(CodeStyleSettings settings) {
      super(settings, LanguageCodeStyleSettingsProvider.SettingsType.BLANK_LINES_SETTINGS, "Blank Lines");
      init();
    }
  }

  protected class MyWrappingAndBracesPanel extends LanguageTab {
    public MyWrappingAndBracesPanel(CodeStyleSettings settings) {
      super(settings, LanguageCodeStyleSettingsProvider.SettingsType.WRAPPING_AND_BRACES_SETTINGS, "Wrapping and Braces");
      init();
    }
  }

  protected class MyIndentOptionsWrapper extends LanguageTab {
    /**
     * This stub ignores the provider and the editor; in IntelliJ this tab shows the indent options
     * through the given editor.
     */
    protected MyIndentOptionsWrapper(CodeStyleSettings settings, LanguageCodeStyleSettingsProvider provider, IndentOptionsEditor editor) {
      super(settings, LanguageCodeStyleSettingsProvider.SettingsType.INDENT_SETTINGS, "Tabs and Indents");
      init();
    }
  }
}
