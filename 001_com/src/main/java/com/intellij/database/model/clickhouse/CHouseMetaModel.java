/*
 * Describes the ClickHouse object model as a static tree of BasicMetaObject entries. Each entry
 * pairs an ObjectKind with its read-only and Mod interfaces, its properties and its child entries.
 * The tree runs from root to schemas, then to tables, views and materialized views, then to their
 * columns; a second branch runs from root to routines, then to arguments. Entries are built
 * bottom-up because a static initializer can only reference fields declared above it. MODEL wraps
 * the finished root together with the model interfaces.
 */
package com.intellij.database.model.clickhouse;

import com.intellij.database.DatabaseFamilyId;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.properties.MysqlColumnKind;

import java.util.Date;

import org.jetbrains.dekaf.util.Version;

public final class CHouseMetaModel {
  /**
   * Table column entry, a leaf with null children. Each property gives a name, a value type, a
   * default and the Mod interface that carries it, and in every entry the names are in
   * alphabetical order. Only table columns carry ColumnKind, typed with the MySQL column-kind
   * enum; view and materialized-view columns lack it.
   */
  static BasicMetaObject COLUMN_TS = new BasicMetaObject(
    ObjectKind.COLUMN,
    CHouseTableColumn.class,
    CHouseModTableColumn.class,
    new BasicMetaProperty[] {
      BasicMetaProperty.create("ColumnKind", MysqlColumnKind.class, null, CHouseModTableColumn.class),
      BasicMetaProperty.create("Comment", String.class, null, CHouseModTableColumn.class),
      BasicMetaProperty.create("DataType", DataType.class, ModelConsts.NO_DATA_TYPE, CHouseModTableColumn.class),
      BasicMetaProperty.create("DefaultExpression", String.class, null, CHouseModTableColumn.class),
      BasicMetaProperty.create("Name", String.class, ModelConsts.NO_NAME, CHouseModTableColumn.class),
      BasicMetaProperty.create("NameQuoted", boolean.class, false, CHouseModTableColumn.class),
      BasicMetaProperty.create("NameScripted", boolean.class, false, CHouseModTableColumn.class),
      BasicMetaProperty.create("NameSurrogate", boolean.class, false, CHouseModTableColumn.class),
      BasicMetaProperty.create("Position", short.class, (short) 0, CHouseModTableColumn.class)
    },
    null
  );

  /**
   * Table entry, kept below COLUMN_TS because it takes that value as its only child. Temporary is
   * a boxed Boolean defaulting to null, so it can stay unknown instead of being forced to false
   * like the primitive name flags.
   */
  static BasicMetaObject TABLE_S = new BasicMetaObject(
    ObjectKind.TABLE,
    CHouseTable.class,
    CHouseModTable.class,
    new BasicMetaProperty[] {
      BasicMetaProperty.create("Comment", String.class, null, CHouseModTable.class),
      BasicMetaProperty.create("Engine", String.class, null, CHouseModTable.class),
      BasicMetaProperty.create("EngineParams", String.class, null, CHouseModTable.class),
      BasicMetaProperty.create("Name", String.class, ModelConsts.NO_NAME, CHouseModTable.class),
      BasicMetaProperty.create("NameQuoted", boolean.class, false, CHouseModTable.class),
      BasicMetaProperty.create("NameScripted", boolean.class, false, CHouseModTable.class),
      BasicMetaProperty.create("NameSurrogate", boolean.class, false, CHouseModTable.class),
      BasicMetaProperty.create("Temporary", Boolean.class, null, CHouseModTable.class)
    },
    new BasicMetaObject[]{ COLUMN_TS }
  );

  /**
   * View column entry: it has the same properties as a table column minus ColumnKind, and it is a
   * leaf, so its children are null.
   */
  static BasicMetaObject COLUMN_VS = new BasicMetaObject(
    ObjectKind.COLUMN,
    CHouseViewColumn.class,
    CHouseModViewColumn.class,
    new BasicMetaProperty[] {
      BasicMetaProperty.create("Comment", String.class, null, CHouseModViewColumn.class),
      BasicMetaProperty.create("DataType", DataType.class, ModelConsts.NO_DATA_TYPE, CHouseModViewColumn.class),
      BasicMetaProperty.create("DefaultExpression", String.class, null, CHouseModViewColumn.class),
      BasicMetaProperty.create("Name", String.class, ModelConsts.NO_NAME, CHouseModViewColumn.class),
      BasicMetaProperty.create("NameQuoted", boolean.class, false, CHouseModViewColumn.class),
      BasicMetaProperty.create("NameScripted", boolean.class, false, CHouseModViewColumn.class),
      BasicMetaProperty.create("NameSurrogate", boolean.class, false, CHouseModViewColumn.class),
      BasicMetaProperty.create("Position", short.class, (short) 0, CHouseModViewColumn.class)
    },
    null
  );

  /**
   * View entry with COLUMN_VS as its only child. SourceTextLength is a primitive int defaulting to
   * 0, while Engine and EngineParams, present on tables, are absent here.
   */
  static BasicMetaObject VIEW_S = new BasicMetaObject(
    ObjectKind.VIEW,
    CHouseView.class,
    CHouseModView.class,
    new BasicMetaProperty[] {
      BasicMetaProperty.create("Comment", String.class, null, CHouseModView.class),
      BasicMetaProperty.create("Name", String.class, ModelConsts.NO_NAME, CHouseModView.class),
      BasicMetaProperty.create("NameQuoted", boolean.class, false, CHouseModView.class),
      BasicMetaProperty.create("NameScripted", boolean.class, false, CHouseModView.class),
      BasicMetaProperty.create("NameSurrogate", boolean.class, false, CHouseModView.class),
      BasicMetaProperty.create("SourceTextLength", int.class, 0, CHouseModView.class),
      BasicMetaProperty.create("Temporary", Boolean.class, null, CHouseModView.class)
    },
    new BasicMetaObject[]{ COLUMN_VS }
  );

  /**
   * Materialized-view column entry, with the same property set as COLUMN_VS but bound to the
   * CHouseModMatViewColumn interface.
   */
  static BasicMetaObject COLUMN_MVS = new BasicMetaObject(
    ObjectKind.COLUMN,
    CHouseMatViewColumn.class,
    CHouseModMatViewColumn.class,
    new BasicMetaProperty[] {
      BasicMetaProperty.create("Comment", String.class, null, CHouseModMatViewColumn.class),
      BasicMetaProperty.create("DataType", DataType.class, ModelConsts.NO_DATA_TYPE, CHouseModMatViewColumn.class),
      BasicMetaProperty.create("DefaultExpression", String.class, null, CHouseModMatViewColumn.class),
      BasicMetaProperty.create("Name", String.class, ModelConsts.NO_NAME, CHouseModMatViewColumn.class),
      BasicMetaProperty.create("NameQuoted", boolean.class, false, CHouseModMatViewColumn.class),
      BasicMetaProperty.create("NameScripted", boolean.class, false, CHouseModMatViewColumn.class),
      BasicMetaProperty.create("NameSurrogate", boolean.class, false, CHouseModMatViewColumn.class),
      BasicMetaProperty.create("Position", short.class, (short) 0, CHouseModMatViewColumn.class)
    },
    null
  );

  /**
   * Materialized-view entry that combines the table's Engine and EngineParams with the view's
   * SourceTextLength, and owns COLUMN_MVS.
   */
  static BasicMetaObject MAT_VIEW_S = new BasicMetaObject(
    ObjectKind.MAT_VIEW,
    CHouseMatView.class,
    CHouseModMatView.class,
    new BasicMetaProperty[] {
      BasicMetaProperty.create("Comment", String.class, null, CHouseModMatView.class),
      BasicMetaProperty.create("Engine", String.class, null, CHouseModMatView.class),
      BasicMetaProperty.create("EngineParams", String.class, null, CHouseModMatView.class),
      BasicMetaProperty.create("Name", String.class, ModelConsts.NO_NAME, CHouseModMatView.class),
      BasicMetaProperty.create("NameQuoted", boolean.class, false, CHouseModMatView.class),
      BasicMetaProperty.create("NameScripted", boolean.class, false, CHouseModMatView.class),
      BasicMetaProperty.create("NameSurrogate", boolean.class, false, CHouseModMatView.class),
      BasicMetaProperty.create("SourceTextLength", int.class, 0, CHouseModMatView.class),
      BasicMetaProperty.create("Temporary", Boolean.class, null, CHouseModMatView.class)
    },
    new BasicMetaObject[]{ COLUMN_MVS }
  );

  /**
   * Schema entry holding the three table-like kinds as children, so it must come after TABLE_S,
   * VIEW_S and MAT_VIEW_S. Current and Visible are primitive flags defaulting to false, and
   * IntrospectionTimestamp defaults to null until a value is set.
   */
  static BasicMetaObject SCHEMA_R = new BasicMetaObject(
    ObjectKind.SCHEMA,
    CHouseSchema.class,
    CHouseModSchema.class,
    new BasicMetaProperty[] {
      BasicMetaProperty.create("Comment", String.class, null, CHouseModSchema.class),
      BasicMetaProperty.create("Current", boolean.class, false, CHouseModSchema.class),
      BasicMetaProperty.create("IntrospectionTimestamp", Date.class, null, CHouseModSchema.class),
      BasicMetaProperty.create("Name", String.class, ModelConsts.NO_NAME, CHouseModSchema.class),
      BasicMetaProperty.create("NameQuoted", boolean.class, false, CHouseModSchema.class),
      BasicMetaProperty.create("NameScripted", boolean.class, false, CHouseModSchema.class),
      BasicMetaProperty.create("NameSurrogate", boolean.class, false, CHouseModSchema.class),
      BasicMetaProperty.create("Visible", boolean.class, false, CHouseModSchema.class)
    },
    new BasicMetaObject[]{
      TABLE_S,
      VIEW_S, MAT_VIEW_S
    }
  );

  /**
   * Routine argument entry: ArgumentDirection defaults to IN, and Position is a short defaulting
   * to 0, the same as the column positions.
   */
  static BasicMetaObject ARGUMENT_R = new BasicMetaObject(
    ObjectKind.ARGUMENT,
    CHouseArgument.class,
    CHouseModArgument.class,
    new BasicMetaProperty[] {
      BasicMetaProperty.create("ArgumentDirection", DasArgument.Direction.class, DasArgument.Direction.IN, CHouseModArgument.class),
      BasicMetaProperty.create("Comment", String.class, null, CHouseModArgument.class),
      BasicMetaProperty.create("DataType", DataType.class, ModelConsts.NO_DATA_TYPE, CHouseModArgument.class),
      BasicMetaProperty.create("DefaultExpression", String.class, null, CHouseModArgument.class),
      BasicMetaProperty.create("Name", String.class, ModelConsts.NO_NAME, CHouseModArgument.class),
      BasicMetaProperty.create("NameQuoted", boolean.class, false, CHouseModArgument.class),
      BasicMetaProperty.create("NameScripted", boolean.class, false, CHouseModArgument.class),
      BasicMetaProperty.create("NameSurrogate", boolean.class, false, CHouseModArgument.class),
      BasicMetaProperty.create("Position", short.class, (short) 0, CHouseModArgument.class)
    },
    null
  );

  /**
   * Routine entry owning ARGUMENT_R. Routines hang off the root rather than a schema, so this
   * entry sits beside SCHEMA_R in ROOT_. Aggregate is a nullable Boolean, like Temporary on
   * tables.
   */
  static BasicMetaObject ROUTINE_R = new BasicMetaObject(
    ObjectKind.ROUTINE,
    CHouseRoutine.class,
    CHouseModRoutine.class,
    new BasicMetaProperty[] {
      BasicMetaProperty.create("Aggregate", Boolean.class, null, CHouseModRoutine.class),
      BasicMetaProperty.create("Comment", String.class, null, CHouseModRoutine.class),
      BasicMetaProperty.create("Name", String.class, ModelConsts.NO_NAME, CHouseModRoutine.class),
      BasicMetaProperty.create("NameQuoted", boolean.class, false, CHouseModRoutine.class),
      BasicMetaProperty.create("NameScripted", boolean.class, false, CHouseModRoutine.class),
      BasicMetaProperty.create("NameSurrogate", boolean.class, false, CHouseModRoutine.class),
      BasicMetaProperty.create("SourceTextLength", int.class, 0, CHouseModRoutine.class)
    },
    new BasicMetaObject[]{ ARGUMENT_R }
  );

  /**
   * Root entry at the top of the tree, declared last because it needs SCHEMA_R and ROUTINE_R.
   * FamilyId defaults to CLICKHOUSE, the same value that CHouseRoot.exportProperties leaves out
   * and CHouseModRoot.importProperties falls back to. The child order, schema then routine,
   * matches getFamilyKinds and getFamilies.
   */
  static BasicMetaObject ROOT_ = new BasicMetaObject(
    ObjectKind.ROOT,
    CHouseRoot.class,
    CHouseModRoot.class,
    new BasicMetaProperty[] {
      BasicMetaProperty.create("FamilyId", DatabaseFamilyId.class, DatabaseFamilyId.CLICKHOUSE, CHouseModRoot.class),
      BasicMetaProperty.create("ServerVersion", Version.class, null, CHouseModRoot.class),
    },
    new BasicMetaObject[]{
      SCHEMA_R,
      ROUTINE_R
    }
  );

  /**
   * Public entry point that binds the ROOT_ tree to the CHouseModel and CHouseModModel interfaces.
   * Because it is declared after ROOT_, it sees the fully built tree.
   */
  public static final BasicMetaModel MODEL = new BasicMetaModel(ROOT_, CHouseModel.class, CHouseModModel.class);
  
}
