package com.intellij.database.dataSource.srcStorage;

import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.util.GuardedRef;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A model's source text storage kept in files; edits happen inside a write session.
 */
public interface DbSrcModelStorageCore {
  @NotNull GuardedRef<?> startWriteSession(@Nullable Project project, @NotNull BasicModModel model, @NotNull ModalityState modality,
                                           boolean asyncRefresh);
}
