/*
 * Builds an action group whose children come from a scripts folder under the IDE config path, read
 * again each time the children are asked for. Each regular file becomes an action labelled with
 * its file name; running it picks a script engine by the file's extension and evaluates the file,
 * logging any failure instead of throwing.
 */
package com.intellij.database.actions;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lists the extension scripts of a plug-in's scripts folder (config/extensions/plug-in id/folder) as actions,
 * one per file, that run the script with the script engine of its extension.
 */
public abstract class RunExtensionScriptActionGroup extends ActionGroup {

  private static final Logger LOG = Logger.getInstance(RunExtensionScriptActionGroup.class);

  @NotNull
  protected abstract String getScriptsDirectory();

  @NotNull
  protected abstract PluginId getPluginId();

  @Override
  public AnAction[] getChildren(@Nullable AnActionEvent e) {
    Path directory = Path.of(PathManager.getConfigPath(), "extensions", getPluginId().getIdString(), getScriptsDirectory());
    if (!Files.isDirectory(directory)) return new AnAction[0];
    // Files.list holds an open directory handle, so try-with-resources closes the stream; sorting
    // by path keeps the menu order stable.
    try (Stream<Path> files = Files.list(directory)) {
      return files.filter(Files::isRegularFile).sorted().map(RunScriptAction::new).toArray(AnAction[]::new);
    }
    catch (IOException ex) {
      LOG.warn("Cannot list " + directory, ex);
      return new AnAction[0];
    }
  }

  private static final class RunScriptAction extends AnAction {
    private final Path myScript;

    RunScriptAction(Path script) {
      super(script.getFileName().toString());
      myScript = script;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      String name = myScript.getFileName().toString();
      // The extension is the text after the last dot, so "report.groovy" asks for "groovy"; a name
      // with no dot gives lastIndexOf -1 and the whole name is used. The plug-in's class loader is
      // passed so the engines it can see are found.
      ScriptEngine engine = new ScriptEngineManager(RunExtensionScriptActionGroup.class.getClassLoader())
        .getEngineByExtension(name.substring(name.lastIndexOf('.') + 1));
      if (engine == null) {
        LOG.warn("No script engine for " + myScript);
        return;
      }
      try (Reader reader = Files.newBufferedReader(myScript)) {
        engine.eval(reader);
      }
      catch (IOException | ScriptException ex) {
        LOG.warn("Script " + myScript + " failed", ex);
      }
    }
  }
}
