/*
 * Shared presentation helpers for database objects. A fixed table maps each object kind to an icon
 * without regard to any DBMS. Other overloads ask the model helper of a specific DBMS for icons
 * and display names. Text helpers render a reference as an arrow followed by the qualified table
 * name and a parenthesised column list.
 */
package com.intellij.database.psi;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.ModelFacadeCore;
import com.intellij.database.model.ModelHelperCore;
import com.intellij.database.model.MultiRef;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;

import icons.DatabaseIcons;

import java.util.Map;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.database.model.ObjectKind.*;
import static com.intellij.openapi.util.text.StringUtil.isEmpty;
import static com.intellij.openapi.util.text.StringUtil.join;
import static com.intellij.util.containers.JBIterable.from;

/** @noinspection SSBasedInspection*/
public class DbPresentationCore {
  /**
   * Same value as the platform's grayed small attributes.
   */
  public static final SimpleTextAttributes INFO_ATTRS = SimpleTextAttributes.GRAYED_SMALL_ATTRIBUTES;
  /**
   * The map is immutable and fixed when the class loads. Several kinds share one icon, for example
   * ROLE and GROUP, or USER and LOGIN. Kinds not listed give null from getIcon(ObjectKind).
   */
  private static final Map<ObjectKind, Icon> ourIcons = ContainerUtil.<ObjectKind, Icon>immutableMapBuilder()
    .put(DATABASE, DatabaseIcons.Database)
    .put(SCHEMA, DatabaseIcons.Schema)
    .put(SEQUENCE, DatabaseIcons.Sequence)
    .put(CLUSTER,  DatabaseIcons.UnspecifiedCluster)
    .put(TABLE, DatabaseIcons.Table)
    .put(COLUMN, DatabaseIcons.Col)
    .put(INDEX, DatabaseIcons.Index)
    .put(KEY, DatabaseIcons.GoldKeyAlt)
    .put(FOREIGN_KEY, DatabaseIcons.BlueKey)
    .put(MAT_LOG, DatabaseIcons.MaterializedLog)
    .put(MAT_VIEW, DatabaseIcons.MaterializedView)
    .put(VIEW, DatabaseIcons.View)
    .put(CHECK, DatabaseIcons.CheckConstraint)
    .put(DEFAULT, DatabaseIcons.DefaultConstraint)
    .put(RULE, DatabaseIcons.Rule)
    .put(TRIGGER, DatabaseIcons.Trigger)
    .put(PACKAGE, DatabaseIcons.Package)
    .put(ALIAS_TYPE, AllIcons.Nodes.Type)
    .put(TABLE_TYPE, AllIcons.Nodes.Type)
    .put(OBJECT_TYPE, AllIcons.Nodes.Type)
    .put(OBJECT_ATTRIBUTE, AllIcons.Nodes.ObjectTypeAttribute)
    .put(COLLECTION_TYPE, DatabaseIcons.CollectionType)
    .put(BODY, DatabaseIcons.Body)
    .put(ROUTINE, DatabaseIcons.Routine)
    .put(ARGUMENT, DatabaseIcons.Argument)
    .put(OPERATOR, DatabaseIcons.Operator)
    .put(OPERATOR_FAMILY, DatabaseIcons.OperatorFamily)
    .put(OPERATOR_CLASS, DatabaseIcons.OperatorClass)
    .put(VARIABLE, AllIcons.Nodes.Variable)
    .put(SYNONYM, DatabaseIcons.Synonym)
    .put(VIRTUAL_TABLE, DatabaseIcons.Table)
    .put(SCRIPT, DatabaseIcons.Scripting_script)
    .put(COLLATION, DatabaseIcons.Collation)
    .put(CONNECTION, DatabaseIcons.Connector)
    .put(USER, AllIcons.General.User)
    .put(ROLE, DatabaseIcons.Role)
    .put(GROUP, DatabaseIcons.Role)
    .put(LOGIN, AllIcons.General.User)
    .put(FOREIGN_DATA_WRAPPER, DatabaseIcons.Foreign_datawrapper)
    .put(FOREIGN_TABLE, DatabaseIcons.Foreign_table)
    .put(SERVER, DatabaseIcons.Foreign_server)
    .put(USER_MAPPING, DatabaseIcons.User_mapping)
    .put(DB_LINK, DatabaseIcons.DatabaseLink)
    .put(EXTERNAL_SCHEMA, DatabaseIcons.External_schema_object)
    .put(SCHEDULED_EVENT, DatabaseIcons.ScheduledEvent)
    .put(ACCESS_METHOD, DatabaseIcons.Access_method)
    .put(AGGREGATE, DatabaseIcons.Aggregate)
    .put(EXCEPTION, AllIcons.Nodes.ExceptionClass)
    .put(EXTENSION, DatabaseIcons.Extension)
    .put(LANGUAGE, DatabaseIcons.Extension)
    .put(TABLESPACE, DatabaseIcons.Tablespace)
    .put(MACRO, DatabaseIcons.Macro)
    .put(PROJECTION, DatabaseIcons.Projection)
    .put(DATA_FILE, DatabaseIcons.DataFile)
    .put(PARTITION, DatabaseIcons.Partition)
    .put(METHOD, AllIcons.Nodes.Method)
    .put(WAREHOUSE, DatabaseIcons.Warehouse)
    .put(FORMAT, DatabaseIcons.FileFormat)
    .put(INDEX_EXTENSION, DatabaseIcons.IndexFun)
    .put(INDEX_SEARCH_METHOD, DatabaseIcons.Access_method)
    .put(CONSTANT, DatabaseIcons.Constant)
    .put(SECURITY_POLICY, DatabaseIcons.Trigger)
    .build();

  /**
   * Protected, so only subclasses or classes in the same package can create an instance. The
   * members are all static.
   */
  protected DbPresentationCore() {
  }

  /** @noinspection DialogTitleCapitalization*/
  @SuppressWarnings("DialogMnemonicsInspection")
  public static String arrowToColumns(@Nullable String schemaName, @Nullable String tableName, @NotNull MultiRef<? extends DasTypedObject> columnsRef) {
    String prefix = schemaName != null ? schemaName + "." : "";
    // Example: schema public, table orders and columns id and name give "-> public.orders (id,
    // name)", using the test-mode arrow. A null or empty table name gives "" whatever the other
    // arguments are. A null schema drops the "public." prefix.
    return isEmpty(tableName) ? "" : arrow() + " " + prefix + tableName + " " + multiRef(columnsRef);
  }

  @NotNull
  public static String multiRef(@NotNull MultiRef<? extends DasTypedObject> ref) {
    // Null names are dropped from the list, but the size check counts every reference. So a
    // non-empty reference whose names are all null renders as "()".
    return ref.size() == 0 ? "" : "(" + join(from(ref.names()).filter(Objects::nonNull), ", ") + ")";
  }

  @NlsSafe
  @NotNull
  public static String arrow() {
    // Plain ASCII "->" in unit-test mode, otherwise the right-arrow character from UIUtil.
    return ApplicationManager.getApplication().isUnitTestMode() ? "->" : UIUtil.rightArrow();
  }

  @Nullable
  public static Icon getIcon(@Nullable final ObjectKind kind) {
    // Looks up only the static table, so the result is the same for every DBMS.
    return ourIcons.get(kind);
  }

  @Nls
  @NotNull
  public static String getPresentableName(@NotNull ObjectKind o, @NotNull Dbms dbms) {
    // The display name comes from the model helper of the given DBMS, so one kind can read
    // differently in different databases.
    return ModelFacadeCore.forDbms(dbms).getModelHelper().getName(o);
  }

  @Nullable
  public static Icon getIcon(@NotNull DasObject c) {
    // The DBMS is taken from the object itself before its model helper is asked for the icon.
    Dbms dbms = DbImplUtilCore.getDbms(c);
    ModelHelperCore helper = ModelFacadeCore.forDbms(dbms).getModelHelper();
    return helper.getIcon(c);
  }

  @Nullable
  public static Icon getIcon(@NotNull Dbms dbms, @Nullable ObjectKind kind) {
    ModelHelperCore helper = ModelFacadeCore.forDbms(dbms).getModelHelper();
    // A null kind returns null without asking the helper. The helper has already been looked up by
    // then.
    return kind == null ? null : helper.getIcon(kind);
  }

  @Nullable
  public static Icon getIcon(@NotNull BasicMetaObject<?> meta) {
    // Both the DBMS, taken from the meta object's model, and the kind come from the meta object.
    return getIcon(meta.getModel().dbms, meta.kind);
  }
}
