package com.intellij.database.model.diff;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/** An on/off option of the schema diff, such as ignoring the order or the case; off until switched on. */
public class DbDiffCheckOption extends ToggleAction {
  private static final Map<String, Boolean> ourOptions = new ConcurrentHashMap<>();

  private final String myId;

  /** The shortcut is the host keymap's (none here). */
  public DbDiffCheckOption(@NotNull String id, @NotNull String text, @NotNull String shortcut) {
    super(() -> text, null);
    myId = id;
  }

  public static @NotNull Boolean getOption(@NotNull String id) {
    return ourOptions.getOrDefault(id, Boolean.FALSE);
  }

  @Override
  public boolean isSelected(@NotNull AnActionEvent e) {
    return getOption(myId);
  }

  @Override
  public void setSelected(@NotNull AnActionEvent e, boolean state) {
    ourOptions.put(myId, state);
  }
}
