package com.intellij.database.schemaEditor.operations;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.schemaEditor.generation.DdlBuildingContext;
import com.intellij.database.util.DdlBuilder;
import com.intellij.openapi.util.UserDataHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The DDL operations of the schema editor and the generators that write them. */
public final class DasDdlOperations {
  public static final String ALTER_ROUTINE = "ALTER_ROUTINE";

  private DasDdlOperations() {
  }

  /** Writes the DDL of one operation on objects of one class and kind. */
  public abstract static class DdlOperationGeneratorSimple<T extends DasObject> {
    private final String myOperation;
    private final Class<T> myClass;
    private final ObjectKind myKind;

    protected DdlOperationGeneratorSimple(@NotNull String operation, @NotNull Class<T> clazz, @NotNull ObjectKind kind) {
      myOperation = operation;
      myClass = clazz;
      myKind = kind;
    }

    /** Whether this generator writes the operation for the object. */
    public boolean accepts(@NotNull String operation, @NotNull DasObject object) {
      return myOperation.equals(operation) && myClass.isInstance(object) && object.getKind() == myKind;
    }

    public abstract @NotNull DdlBuilder generate(@NotNull DdlBuilder builder, @NotNull T object, @Nullable UserDataHolder data,
                                                 @NotNull DdlBuildingContext context);
  }
}
