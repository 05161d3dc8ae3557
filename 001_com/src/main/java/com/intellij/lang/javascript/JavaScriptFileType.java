/*
 * Describes the JavaScript file type: a single shared instance bound to JavascriptLanguage, with a
 * fixed name, a localized description, the "js" extension and an icon. Separately, it lazily
 * collects every registered language file type whose language is JavaScript or derived from it.
 * That list is built from FileTypeRegistry on the first call to getFileTypesCompilableToJavaScript
 * and reused afterwards.
 */
package com.intellij.lang.javascript;

import com.google.common.collect.ImmutableList;
import com.intellij.icons.AllIcons;
import com.intellij.lang.Language;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class JavaScriptFileType extends LanguageFileType {
  /**
   * Computed on the first getValue() and cached, so file types registered after that first call
   * never appear in the result.
   */
  private static final NotNullLazyValue<List<FileType>> ourFileTypesCompilableToJavaScript = new NotNullLazyValue<List<FileType>>() {
    @NotNull
    @Override
    protected List<FileType> compute() {
      List<FileType> fileTypes = ContainerUtil.newArrayList();
      for (FileType type : FileTypeRegistry.getInstance().getRegisteredFileTypes()) {
        // file types with the "as" extension are not collected
        if (type.getDefaultExtension().equals("as")) continue;
        if (type instanceof LanguageFileType) {
          Language language = ((LanguageFileType)type).getLanguage();
          // isKindOf matches JavascriptLanguage itself as well as languages derived from it, so
          // the plain JavaScript type is normally part of the list.
          if (language.isKindOf(JavascriptLanguage.INSTANCE)) fileTypes.add(type);
        }
      }
      if (fileTypes.isEmpty()) {
        // Logging does not throw here, so callers still receive an empty list and must handle it.
        Logger.getInstance(JavaScriptFileType.class).error("No file types compilable to JavaScript");
      }
      // The list is frozen as an immutable copy because it is cached and handed to every caller.
      return ImmutableList.copyOf(fileTypes);
    }
  };

  public static final JavaScriptFileType INSTANCE = new JavaScriptFileType();

  public static final String DEFAULT_EXTENSION = "js";

  public JavaScriptFileType() {
    super(JavascriptLanguage.INSTANCE);
  }

  @NotNull
  public String getName() {
    return "JavaScript";
  }

  @NotNull
  public String getDescription() {
    return JSBundle.message("javascript.filetype.description");
  }

  @NotNull
  public String getDefaultExtension() {
    return DEFAULT_EXTENSION;
  }

  public Icon getIcon() {
    return AllIcons.FileTypes.JavaScript;
  }

  @NotNull
  public static List<FileType> getFileTypesCompilableToJavaScript() {
    return ourFileTypesCompilableToJavaScript.getValue();
  }
}
