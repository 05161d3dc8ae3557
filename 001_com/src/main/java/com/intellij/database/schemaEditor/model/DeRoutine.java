package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.ObjectKind;
import com.intellij.openapi.util.UserDataHolderBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A routine as the schema editor edits it: its name and kind, the model object it was made from
 * (none for a new routine), and flags in which the editor's operations keep what they worked out.
 */
public class DeRoutine implements DasRoutine {
  public String name;
  public final Kind kind;
  public final UserDataHolderBase flags = new UserDataHolderBase();
  private final DasObject myOrigin;
  private final DasObject myParent;

  public DeRoutine(@NotNull String name, @NotNull Kind kind, @Nullable DasObject parent, @Nullable DasObject origin) {
    this.name = name;
    this.kind = kind;
    myParent = parent;
    myOrigin = origin;
  }

  /** The model object the routine was made from, or null for a routine the editor created. */
  public @Nullable DasObject getOrigin() {
    return myOrigin;
  }

  @Override
  public @NotNull String getName() {
    return name;
  }

  @Override
  public ObjectKind getKind() {
    return ObjectKind.ROUTINE;
  }

  @Override
  public DasObject getDasParent() {
    return myParent;
  }

  @Override
  public Kind getRoutineKind() {
    return kind;
  }

  @Override
  public Iterable<? extends DasArgument> getArguments() {
    return myOrigin instanceof DasRoutine ? ((DasRoutine)myOrigin).getArguments() : java.util.List.of();
  }

  @Override
  public DasArgument getReturnArgument() {
    return myOrigin instanceof DasRoutine ? ((DasRoutine)myOrigin).getReturnArgument() : null;
  }
}
