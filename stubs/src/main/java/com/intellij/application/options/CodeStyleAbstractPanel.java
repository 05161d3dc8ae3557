// Stand-in for the host program: one page (or tab) of the code-style settings, editing a settings object.
package com.intellij.application.options;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JComponent;

public abstract class CodeStyleAbstractPanel {
  private final CodeStyleSettings mySettings;

  protected CodeStyleAbstractPanel(CodeStyleSettings settings) {
    mySettings = settings;
  }

  protected CodeStyleSettings getSettings() {
    return mySettings;
  }

  public abstract JComponent getPanel();

  public abstract void apply(CodeStyleSettings settings) throws ConfigurationException;

  public abstract boolean isModified(CodeStyleSettings settings);

  protected abstract void resetImpl(CodeStyleSettings settings);

  public final void reset(CodeStyleSettings settings) {
    resetImpl(settings);
  }

  protected EditorHighlighter createHighlighter(EditorColorsScheme scheme) {
    return null;
  }

  protected String getTabTitle() {
    return getClass().getSimpleName();
  }

  public Language getDefaultLanguage() {
    return null;
  }

  /**
   * This stub returns null, so tabs built on it show no preview; in IntelliJ this method is
   * abstract and each page supplies its own preview text.
   */
  protected String getPreviewText() {
    return null;
  }

  /** The text of a resource beside the class, or null when there is none. */
  protected static String readFromFile(Class<?> aClass, String fileName) {
    try (InputStream stream = aClass.getResourceAsStream(fileName)) {
      return stream == null ? null : new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      return null;
    }
  }
}
