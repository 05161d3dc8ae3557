package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Routine;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Schema;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Table;
import com.intellij.database.model.DasRoutine;
import com.intellij.openapi.util.text.StringUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sybase lists its system procedures that return rows (named sp_... and xp_...) among the system
 * tables: each such table is a function here.
 */
public class SybaseRoutineIt extends ClosableIt.DelegateIt<Table, Routine> {
  private final Schema mySchema;

  public SybaseRoutineIt(@NotNull Schema schema, @NotNull ClosableIt<? extends Table> tables) {
    super(tables);
    mySchema = schema;
  }

  /** False for a system table that is such a procedure, true for every other table. */
  public static boolean isSybTableName(@Nullable String name, @Nullable String type) {
    return !"SYSTEM TABLE".equals(type) || name == null ||
           !StringUtil.startsWithIgnoreCase(name, "sp_") && !StringUtil.startsWithIgnoreCase(name, "xp_");
  }

  @Override
  protected Routine calcValue(Table table) {
    Routine routine = new Routine(mySchema, null, table.name);
    routine.specificName = table.name;
    routine.comment = table.comment;
    routine.kind = DasRoutine.Kind.FUNCTION;
    return routine;
  }
}
