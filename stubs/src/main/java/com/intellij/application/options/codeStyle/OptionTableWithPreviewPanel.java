// Stand-in for the host program: a code-style tab showing named options in a table beside a preview text.
package com.intellij.application.options.codeStyle;

import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizable;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;

import java.awt.BorderLayout;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public abstract class OptionTableWithPreviewPanel extends CodeStyleAbstractPanel implements CodeStyleSettingsCustomizable {
  /** An option: a field of the common settings (settingsClass null) or of a custom section. */
  private record Option(Class<? extends CustomCodeStyleSettings> settingsClass, Field field, String title, String group,
                        String[] names, int[] values) {
  }

  private final List<Option> myOptions = new ArrayList<>();
  private final Set<String> myShownStandardOptions = new HashSet<>();
  private final Map<Option, Object> myValues = new LinkedHashMap<>();
  private JPanel myPanel;

  protected OptionTableWithPreviewPanel(CodeStyleSettings settings) {
    super(settings);
  }

  protected abstract void initTables();

  public abstract LanguageCodeStyleSettingsProvider.SettingsType getSettingsType();

  protected void init() {
    initTables();
    customizeSettings();
    resetImpl(getSettings());
  }

  protected void customizeSettings() {
    LanguageCodeStyleSettingsProvider provider = LanguageCodeStyleSettingsProvider.forLanguage(getDefaultLanguage());
    if (provider != null) provider.customizeSettings(this, getSettingsType());
  }

  /** Titles are never renamed here, so there is nothing to reset. */
  protected void resetDefaultNames() {
  }

  protected void addOption(String fieldName, String title, String groupName) {
    myOptions.add(new Option(null, field(CommonCodeStyleSettings.class, fieldName), title, groupName, null, null));
  }

  protected void showStandardOptions(String... optionNames) {
    myShownStandardOptions.addAll(List.of(optionNames));
  }

  /** options: nothing, or the names of the choices followed by their values. */
  public void showCustomOption(Class<? extends CustomCodeStyleSettings> settingsClass, String fieldName, String title,
                               String groupName, Object... options) {
    // This stub reads only a pair of choice names and values and ignores other option arguments,
    // whereas IntelliJ also accepts arguments that place an option relative to another.
    String[] names = options.length == 2 ? (String[])options[0] : null;
    int[] values = options.length == 2 ? (int[])options[1] : null;
    myOptions.add(new Option(settingsClass, field(settingsClass, fieldName), title, groupName, names, values));
  }

  private static Field field(Class<?> aClass, String fieldName) {
    try {
      return aClass.getField(fieldName);
    }
    catch (NoSuchFieldException e) {
      throw new IllegalArgumentException("No option " + fieldName + " in " + aClass.getName(), e);
    }
  }

  private List<Option> shownOptions() {
    return myOptions.stream().filter(o -> o.settingsClass() != null || myShownStandardOptions.contains(o.field().getName())).toList();
  }

  private Object target(Option option, CodeStyleSettings settings) {
    return option.settingsClass() != null ? settings.getCustomSettings(option.settingsClass())
                                          : settings.getCommonSettings(getDefaultLanguage());
  }

  private Object read(Option option, CodeStyleSettings settings) {
    try {
      return option.field().get(target(option, settings));
    }
    catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public void apply(CodeStyleSettings settings) {
    for (Option option : shownOptions()) {
      try {
        option.field().set(target(option, settings), myValues.get(option));
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  @Override
  public boolean isModified(CodeStyleSettings settings) {
    return shownOptions().stream().anyMatch(o -> !Objects.equals(myValues.get(o), read(o, settings)));
  }

  @Override
  protected void resetImpl(CodeStyleSettings settings) {
    for (Option option : shownOptions()) myValues.put(option, read(option, settings));
  }

  @Override
  public JComponent getPanel() {
    // In this stub the table is built once, from the values held at the first call, and later
    // resets or applies do not update it; in IntelliJ the option table follows a reset.
    if (myPanel == null) {
      List<Option> options = shownOptions();
      Object[][] rows = new Object[options.size()][];
      for (int i = 0; i < rows.length; i++) {
        Option o = options.get(i);
        Object value = myValues.get(o);
        if (o.names() != null) {
          for (int k = 0; k < o.values().length; k++) if (Objects.equals(o.values()[k], value)) value = o.names()[k];
        }
        rows[i] = new Object[]{o.group(), o.title(), value};
      }
      myPanel = new JPanel(new BorderLayout());
      myPanel.add(new JScrollPane(new JTable(rows, new Object[]{"Group", "Option", "Value"})), BorderLayout.WEST);
      String preview = getPreviewText();
      if (preview != null) myPanel.add(new JTextArea(preview), BorderLayout.CENTER);
    }
    return myPanel;
  }
}
