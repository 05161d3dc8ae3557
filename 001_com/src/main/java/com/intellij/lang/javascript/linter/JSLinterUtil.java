/*
 * Static helpers for the JavaScript linter integrations. They turn linter results into editor
 * annotations with HTML tooltips and severity-based colors, and trim crowded error lists. They
 * also build small settings widgets, check the Node interpreter and linter package path and turn
 * any problem into a file-level annotation, resolve documents, paths and line separators, and post
 * notifications about imported code style settings. The class keeps no mutable state; it shares
 * only the logger and a log-only notification group, which every reporting method here uses.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.daemon.impl.SeverityRegistrar;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.ide.highlighter.HtmlFileType;
import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.javascript.nodejs.NpmInstallQuickFix;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.interpreter.NodeInterpreterUtil;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.lang.Language;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.javascript.JSBundle;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.ui.ColorUtil;
import com.intellij.ui.JBColor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.io.URLUtil;
import com.intellij.util.ui.SwingHelper;
import com.intellij.util.ui.UIUtil;
import com.intellij.xml.util.XmlStringUtil;

import java.awt.Font;
import java.io.File;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holder of static helpers only; the private constructor below prevents instances.
 */
public class JSLinterUtil {
  public static final Logger LOG = Logger.getInstance(JSLinterUtil.class);
  /**
   * Log-only group named "Linters"; every notification created in this class, including the
   * follow-up after a reset, goes through it.
   */
  public static final NotificationGroup NOTIFICATION_GROUP = NotificationGroup.logOnlyGroup("Linters");

  private JSLinterUtil() {
  }

  @Nullable
  public static PackageJsonData getTopLevelPackageJsonData(@NotNull Project project) {
    // Searches the project content roots for a package.json through the config-file helper. When
    // that search returns null, no package data is created and null is returned.
    VirtualFile pkg = JSLinterConfigFileUtil.findDistinctConfigInContentRoots(project, ContainerUtil.list("package.json"));
    return pkg != null ? PackageJsonData.getOrCreate(pkg) : null;
  }

  @NotNull
  public static Annotation createAnnotation(@NotNull AnnotationHolder holder,
                                            @NotNull HighlightSeverity severity,
                                            @Nullable TextAttributes forcedTextAttributes,
                                            @NotNull TextRange range,
                                            @NotNull String message) {
    // With forced attributes the caller's severity is kept as is and no HTML tooltip is set.
    // Without them only ERROR becomes an error annotation, and every other severity becomes a
    // warning annotation that gets an escaped HTML tooltip.
    if (forcedTextAttributes != null) {
      Annotation annotation = holder.createAnnotation(severity, range, message);

      annotation.setEnforcedTextAttributes(forcedTextAttributes);
      annotation.setNeedsUpdateOnTyping(false);
      return annotation;
    }

    Annotation annotation;
    if (severity == HighlightSeverity.ERROR) {
      annotation = holder.createErrorAnnotation(range, message);
    }
    else {
      annotation = holder.createWarningAnnotation(range, message);
    }
    annotation.setNeedsUpdateOnTyping(false);
    setTooltipToAnnotation(annotation);
    return annotation;
  }

  /**
   * Builds the tooltip in a fixed order. XML escaping comes first so that markup in the linter
   * text shows literally, then CR and CRLF become "\n", then each "\n" becomes "<br/>". Example:
   * "a<b\r\nc" becomes "a&lt;b<br/>c", which is then wrapped in html tags.
   */
  private static void setTooltipToAnnotation(@NotNull Annotation annotation) {
    String escapedString = annotation.getMessage();
    escapedString = XmlStringUtil.escapeString(escapedString);
    escapedString = StringUtil.convertLineSeparators(escapedString, "\n");
    escapedString = escapedString.replace("\n", "<br/>");

    // A null message yields a null tooltip rather than an empty html wrapper.
    String tooltip = annotation.getMessage() == null ? null : XmlStringUtil.wrapInHtml(escapedString);
    annotation.setTooltip(tooltip);
  }

  @NotNull
  public static TextAttributes getTextAttributes(@Nullable EditorColorsScheme editorColorsScheme,
                                                 @NotNull SeverityRegistrar severityRegistrar,
                                                 @NotNull HighlightSeverity severity) {
    // Attributes registered for the severity win. Only when there are none is the color scheme
    // consulted, through the attributes key of the severity's highlight info type.
    TextAttributes textAttributes = severityRegistrar.getTextAttributesBySeverity(severity);
    if (textAttributes != null) return textAttributes;

    editorColorsScheme = getColorsScheme(editorColorsScheme);
    HighlightInfoType.HighlightInfoTypeImpl highlightInfoType = severityRegistrar.getHighlightInfoTypeBySeverity(severity);
    TextAttributesKey attributesKey = highlightInfoType.getAttributesKey();
    return editorColorsScheme.getAttributes(attributesKey);
  }

  @NotNull
  private static EditorColorsScheme getColorsScheme(@Nullable EditorColorsScheme editorColorsScheme) {
    // A null scheme falls back to the global editor scheme, so the caller need not have an editor
    // at hand.
    if (editorColorsScheme != null) return editorColorsScheme;
    return EditorColorsManager.getInstance().getGlobalScheme();
  }

  /**
   * Keeps at most limitAtTheSamePositionNumber distinct errors per logical position. The counter
   * restarts at 1 for each new position and grows only for errors whose description differs from
   * the one just before. Example with limit 2 and sorted errors at one position described "x",
   * "x", "y", "z": the first "x" is kept, the second is skipped, "y" (count 2) is kept and "z"
   * (count 3) is dropped. A limit of 0 or less returns an empty list.
   */
  @NotNull
  public static List<JSLinterError> limitErrorsAtTheSamePosition(@NotNull List<? extends JSLinterError> errors, int limitAtTheSamePositionNumber) {
    // Sorts the caller's list in place, so the caller sees the new order. Duplicate detection
    // compares only neighbours, so it depends on this sort putting them side by side.
    Collections.sort(errors, (o1, o2) -> o1.compareFully(o2));
    JSLinterError prevError = null;
    List<JSLinterError> result = ContainerUtil.newArrayList();
    int number = 0;
    for (JSLinterError each : errors) {
      if (prevError != null && prevError.compareLogicalPositionTo(each) == 0) {
        // duplicates of the previous error are skipped entirely
        if (prevError.getDescription().equals(each.getDescription())) continue;
        number++;
      }
      else {
        number = 1;
      }
      if (number <= limitAtTheSamePositionNumber) result.add(each);
      // prevError moves on even for dropped errors, so a dropped error and its duplicate are both
      // left out.
      prevError = each;
    }
    return result;
  }

  @NotNull
  public static TextFieldWithBrowseButton createTextFieldWithBrowseButton(@NotNull Project project, @NotNull String browseDialogTitle) {
    // The browse dialog and the inline path completion share one single-file, no-jars descriptor,
    // so typing and browsing accept the same choices. TEXT_FIELD_WHOLE_TEXT makes a chosen path
    // replace the whole field text.
    TextFieldWithBrowseButton textFieldWithBrowseButton = new TextFieldWithBrowseButton(new JTextField(0));
    FileChooserDescriptor myFileChooserDescriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor();
    JTextField textField = (JTextField)textFieldWithBrowseButton.getChildComponent();
    // Disabled text uses the label's disabled color, so a disabled field matches nearby labels.
    textField.setDisabledTextColor(UIUtil.getLabelDisabledForeground());

    //noinspection DialogTitleCapitalization
    textFieldWithBrowseButton.addBrowseFolderListener(browseDialogTitle, null, project,
                                                      myFileChooserDescriptor,
                                                      TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);
    FileChooserFactory factory = FileChooserFactory.getInstance();
    factory.installFileCompletion(textField, myFileChooserDescriptor, true, project);
    return textFieldWithBrowseButton;
  }

  @NotNull
  public static JEditorPane createDefaultContent(@NotNull String innerHtmlContent) {
    return createHtmlViewer(innerHtmlContent, null);
  }

  /**
   * A null font falls back to the label font. The CSS for that font and the label foreground goes
   * into the head so the body renders like a label. innerHtmlContent is inserted unescaped and
   * must already be valid HTML.
   */
  @NotNull
  public static JEditorPane createHtmlViewer(@NotNull String innerHtmlContent, @Nullable Font font) {
    if (font == null) {
      font = UIUtil.getLabelFont();
    }
    JEditorPane viewer = SwingHelper.createHtmlViewer(true, font, null, null);
    String html = String.format("<html><head>%s</head><body>%s</body></html>",
                                UIUtil.getCssFontDeclaration(font, UIUtil.getLabelForeground(), null, null), innerHtmlContent);
    viewer.setText(html);
    return viewer;
  }

  /**
   * Determine radio icon width without creating button instance.
   *
   * @return radio icon width
   */
  public static int getRadioIconWidth() {
    // Asks the look and feel for the radio icon; if it supplies none, 12 is used as the width.
    Icon radioIcon = UIManager.getIcon("RadioButton.icon");
    if (radioIcon != null) return radioIcon.getIconWidth();

    return 12;
  }

  public static boolean isVueFile(@NotNull PsiFile file) {
    // The Vue language is looked up by its ID when the method is called, so the method simply
    // returns false when no language with that ID is registered.
    Language vueLang = Language.findLanguageByID("Vue");
    return vueLang != null && vueLang.equals(file.getLanguage());
  }

  /**
   * True only when the file is parsed as HTML and its name also maps to the HTML file type. A file
   * parsed as HTML whose name maps to another file type returns false.
   */
  public static boolean isPureHtmlFile(@NotNull PsiFile file) {
    if (file.getLanguage() == HTMLLanguage.INSTANCE) {
      FileType fileType = FileTypeRegistry.getInstance().getFileTypeByFileName(file.getName());

      if (fileType == HtmlFileType.INSTANCE) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  public static String getAbsoluteOrRelativePathToProjectRoot(@NotNull Project project, @NotNull VirtualFile fileToLint) {
    // The base directory can be null, and then the path relative to the user home is used. Strict
    // ancestry is required. Example: base "proj" and file proj/src/a.js give "proj" + separator +
    // "src" + separator + "a.js".
    VirtualFile baseDir = project.getBaseDir(); // may be null
    if (baseDir != null && VfsUtilCore.isAncestor(baseDir, fileToLint, true)) {
      String pathRelativeToBase = VfsUtilCore.getRelativePath(fileToLint, baseDir, File.separatorChar);
      if (StringUtil.isEmpty(pathRelativeToBase)) {
        return baseDir.getName();
      }
      else {
        return baseDir.getName() + File.separatorChar + pathRelativeToBase;
      }
    }

    // Files outside the base directory get their presentable path, with the user home shortened by
    // FileUtil.
    return FileUtil.getLocationRelativeToUserHome(fileToLint.getPresentableUrl());
  }

  @Nullable
  public static IntentionAction createDetailsAction(@NotNull Project project,
                                                    @NotNull VirtualFile fileToLint,
                                                    @Nullable GeneralCommandLine generalCommandLine,
                                                    @NotNull ProcessOutput processOutput,
                                                    @Nullable Icon iconForViewer) {
    // The details action is offered only when stderr contains a line break; empty or single-line
    // stderr yields null.
    if (!StringUtil.containsLineBreak(processOutput.getStderr())) {
      return null;
    }
    // The path is computed inside a read action. A disposed project cannot give a project-relative
    // path, so the full presentable URL is used instead.
    String presentableFilePath = ReadAction.compute(() -> project.isDisposed() ? fileToLint.getPresentableUrl()
                                                                               : getAbsoluteOrRelativePathToProjectRoot(project, fileToLint));
    return new JsqtViewProcessOutputAction("Failed to lint " + presentableFilePath,
                                           iconForViewer, generalCommandLine, null, processOutput);
  }

  /**
   * findDirectory decides the expected kind of file: true accepts only a directory, false only a
   * non-directory. A missing, invalid or wrong-kind path throws ExecutionException naming
   * filePathName.
   */
  @NotNull
  public static VirtualFile checkPath(@NotNull String filePath,
                                              boolean findDirectory,
                                              @NotNull String filePathName) throws ExecutionException {
    VirtualFile virtualFile = createVirtualFileOrNull(filePath, findDirectory);
    if (virtualFile == null) {
      throw new ExecutionException("Please specify correct path to " + filePathName);
    }
    return virtualFile;
  }

  @Nullable
  private static VirtualFile createVirtualFileOrNull(@NotNull String filePath, boolean checkDirectory) {
    final VirtualFile file = JSLinterConfigFileUtil.findLocalFileByPath(filePath);
    if (file != null && file.isValid() && checkDirectory == file.isDirectory()) {
      return file;
    }
    return null;
  }

  @Nullable
  public static JSLinterFileLevelAnnotation validateInterpreterAndPackage(@NotNull Project project,
                                                                          @Nullable NodeJsInterpreter interpreter,
                                                                          @Nullable NodePackage pkg,
                                                                          @NotNull String packageName,
                                                                          @Nullable VirtualFile linterConfig) {
    // The interpreter is checked before the package, so an interpreter problem hides any package
    // problem. Its message has its first letter lowercased before it becomes the annotation text.
    String interpreterError = NodeInterpreterUtil.validateAndGetErrorMessage(interpreter);
    if (interpreterError != null) {
      return new JSLinterFileLevelAnnotation(StringUtil.decapitalize(interpreterError));
    }
    // A null package becomes a null path, which the next method turns into the "specify path"
    // error.
    return validatePackagePath(project, packageName, pkg != null ? pkg.getSystemDependentPath() : null, linterConfig);
  }

  @Nullable
  public static JSLinterFileLevelAnnotation validatePackagePath(@NotNull Project project,
                                                                @NotNull String packageName,
                                                                @Nullable String packagePath,
                                                                @Nullable VirtualFile linterConfig) {
    // A null path becomes "". new File("") does not exist, so the empty case always reaches
    // createLinterPackageError, which reports that no path was given.
    final String packageSystemIndependentPath = StringUtil.notNullize(packagePath);
    final File linterPackage = new File(packageSystemIndependentPath);
    return !(linterPackage.exists() && linterPackage.isDirectory())
           ? createLinterPackageError(project, packageSystemIndependentPath, packageName, linterConfig)
           : null;
  }

  /**
   * Picks one of three messages. A blank path asks for a path. A path whose parent directory is
   * named node_modules and which lies strictly under the project base path asks to install the
   * package. Any other path asks to fix it. Example with base /p: /p/node_modules/eslint gets
   * "install", while /q/node_modules/eslint gets "specify correctly". The result is never null.
   */
  public static JSLinterFileLevelAnnotation createLinterPackageError(@NotNull Project project,
                                                                     @NotNull String packagePath,
                                                                     @NonNls @NotNull String packageName,
                                                                     @Nullable VirtualFile linterConfig) {
    if (StringUtil.isEmptyOrSpaces(packagePath)) {
      LOG.debug(String.format("Path to package %s is empty", packageName));
      return new JSLinterFileLevelAnnotation(String.format("Please specify path to '%s' package", packageName));
    }
    else {
      File file = new File(packagePath);
      if (file.getParentFile() != null && "node_modules".equals(file.getParentFile().getName())) {
        final String basePath = project.getBasePath();
        if (basePath != null) {
          if (FileUtil.isAncestor(new File(basePath), file, true)) {
            LOG.debug(String.format("Package %s is not installed in path %s", packageName, packagePath));
            String errorMessage = String.format("Please install '%s' package", packageName);
            JSLinterFileLevelAnnotation annotation = new JSLinterFileLevelAnnotation(null, errorMessage, HighlightSeverity.ERROR,
                                                                                     new JSLinterStandardFixes());
            // The npm install fix is attached only when a package.json is found by walking up from
            // the linter config. Without a config or such a file, only the standard fixes remain.
            VirtualFile packageJson = linterConfig == null ? null : PackageJsonUtil.findUpPackageJson(linterConfig);
            if (packageJson != null) {
              annotation.getFixes().setOtherFixes(Collections.singletonList(new NpmInstallQuickFix(project, packageJson)));
            }
            return annotation;
          }
        }
      }
    }

    LOG.debug(String.format("Path to package %s is invalid: %s", packageName, packagePath));
    return new JSLinterFileLevelAnnotation(String.format("Please specify path to '%s' package correctly", packageName));
  }

  @Nullable
  public static Document getDocumentForElement(@NotNull PsiElement element) {
    // Invalid elements or files give null rather than an exception.
    if (!element.isValid()) return null;
    PsiFile psiFile = element.getContainingFile();
    if (psiFile == null || !psiFile.isValid()) return null;
    // Injected fragments are mapped to their host through the original file, so the returned
    // document is the one the user edits.
    psiFile = InjectedLanguageManager.getInstance(psiFile.getProject()).getTopLevelFile(psiFile.getOriginalFile());
    return PsiDocumentManager.getInstance(psiFile.getProject()).getDocument(psiFile);
  }

  @NotNull
  public static String convertLineSeparatorsToFileOriginal(@NotNull Project project, @NotNull String originalContent, @NotNull VirtualFile virtualFile) {
    // When the file's separator is "\n" the content is returned untouched, even if it contains
    // "\r\n". Otherwise every line break is normalized to the file's separator, for example
    // "\r\n".
    String lineSeparator = FileDocumentManager.getInstance().getLineSeparator(virtualFile, project);
    if (lineSeparator.equals("\n")) return originalContent;
    return StringUtil.convertLineSeparators(originalContent, lineSeparator);
  }

  public static void reportCodeStyleSettingsAlreadyImported(@NotNull Project project, String linterSettings) {
    // linterSettings fills the placeholder of the "nothing to import" bundle message.
    NOTIFICATION_GROUP.createNotification(JSBundle.message("javascript.linter.import.nothing.to.import", linterSettings),
                                          NotificationType.INFORMATION).notify(project);
  }

  public static void reportCodeStyleSettingsImported(@NotNull Project project,
                                                     @NotNull String linterSettings,
                                                     @NotNull VirtualFile virtualFile,
                                                     @NotNull Collection<String> importedOptions,
                                                     @Nullable Runnable resetCodeStyleSettings) {
    // Nothing was imported, so no notification is shown.
    if (importedOptions.isEmpty()) return;

    // Options are sorted alphabetically and joined with ", ", so the text does not depend on the
    // collection's order. The count is passed as its own message argument.
    String optionsList = importedOptions.stream().sorted().collect(Collectors.joining(", "));
    String notificationText = JSBundle.message("javascript.linter.import.notification", linterSettings, virtualFile.getName(), optionsList, importedOptions.size());
    reportCodeStyleSettingsImported(project, notificationText, virtualFile, resetCodeStyleSettings);
  }

  public static void reportCodeStyleSettingsImported(@NotNull Project project,
                                                     @NotNull String notificationText,
                                                     @Nullable VirtualFile virtualFile,
                                                     @Nullable Runnable resetCodeStyleSettings) {

    // Up to two actions are attached: "Edit" opens the file at offset 0, and "Reset" runs the
    // callback. Both are skipped when the project has already been disposed, because a
    // notification can be clicked long after it was posted.
    Notification notification = NOTIFICATION_GROUP.createNotification(notificationText, NotificationType.INFORMATION);

    if (virtualFile != null) {
      notification.addAction(new NotificationAction(String.format("Edit '%s'", virtualFile.getName())) {
        @Override
        public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
          // The file may have been deleted since the notification was shown, so navigation is
          // skipped when it is no longer valid.
          if (!virtualFile.isValid()) return;
          if (project.isDisposed()) return;
          PsiNavigationSupport.getInstance().createNavigatable(project, virtualFile, 0).navigate(true);
        }
      });
    }

    if (resetCodeStyleSettings != null) {
      notification.addAction(new NotificationAction(JSBundle.message("javascript.linter.import.notification.reset")) {
        @Override
        public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
          if (project.isDisposed()) return;
          resetCodeStyleSettings.run();
          // A second notification confirms the reset; the callback itself shows nothing.
          NOTIFICATION_GROUP.createNotification(JSBundle.message("javascript.linter.import.notification.restored"),
                                                NotificationType.INFORMATION).notify(project);
        }
      });
    }

    notification.notify(project);
  }

  public static String addHtmlURLMarkupIfNeeded(@NotNull String htmlText) {
    // Text without a possible URL is returned unchanged and without an html wrapper. Otherwise
    // each URL match becomes an anchor whose href and text are both the match, the text between
    // matches is copied verbatim, and the whole result is wrapped in html tags. The text is not
    // escaped.
    if (!URLUtil.canContainUrl(htmlText)) return htmlText; // no URL in text

    StringBuilder linksWrappedMessage = new StringBuilder("<html>");
    Matcher linkMatcher = URLUtil.URL_PATTERN.matcher(htmlText);
    int lastLinkEnd = 0;
    while (linkMatcher.find()) {
      String linkText = MessageFormat.format("<a href=\"{0}\">{0}</a>", linkMatcher.group());
      linksWrappedMessage.append(htmlText, lastLinkEnd, linkMatcher.start()).append(linkText);
      lastLinkEnd = linkMatcher.end();
    }
    // Copies any text after the last URL; without this step a trailing sentence after a link would
    // be lost.
    if (lastLinkEnd < htmlText.length()) linksWrappedMessage.append(htmlText, lastLinkEnd, htmlText.length());
    linksWrappedMessage.append("</html>");

    return linksWrappedMessage.toString();
  }

  @NotNull
  public static String getRedErrorTextHtml(String s) {
    // The color comes from the hex of JBColor.RED. s is inserted unescaped, so the caller must
    // escape it if it may contain markup.
    String errorStyleText = "<font color='#" + ColorUtil.toHex(JBColor.RED) + "'>" + s + "</font>";
    return XmlStringUtil.wrapInHtml(errorStyleText);
  }
}
